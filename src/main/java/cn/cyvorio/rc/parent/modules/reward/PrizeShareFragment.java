/*
 * Builds a shareable reward card from the give count and keep days passed in the arguments, a
 * highlighted slogan and the signed-in user's round head photo. The share button opens
 * SelectSharePlatformDialog with platformListener as its callback, and the chosen index picks a
 * platform from SHARE_PLATFORMS. The card view cacheLayout is then drawn to a bitmap and written
 * as a JPEG to a fixed file on external storage. That file path is handed to the share service.
 * The back button closes the page through the same click listener.
 */
package cn.cyvorio.rc.parent.modules.reward;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.IntCallback;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.base.service.share.ShareService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 奖励分享页
 */

public class PrizeShareFragment extends BaseUIFragment<WebFragmentHelper> {
    @AttachViewId(R.id.layout_cache)
    private View cacheLayout;
    @AttachViewId(R.id.image_head)
    private ImageView headImage;
    @AttachViewId(R.id.text_slogen)
    private TextView sloganText;
    @AttachViewId(R.id.text_prize_num)
    private TextView prizeNumText;
    @AttachViewId(R.id.text_prize_day)
    private TextView prizeDayText;
    @AttachViewId(R.id.btn_share)
    private ImageView shareButton;
    @AttachViewId(R.id.img_back)
    private View backButton;

    /**
     * Receives the platform index from the dialog through the int callback. A failure while
     * writing the image is only printed, so nothing is shared and the user gets no message.
     */
    private IntCallback platformListener = new IntCallback() {

        @Override
        public void onPageChanged(int page) {

            UmengEvents.logEvent(UmengEvents.parentsRewardClickShareTo);

            try {
                File shareImage = createShareImage();
                // The index must be 0 to 3 to fall within SHARE_PLATFORMS.
                shareImage(shareImage, SHARE_PLATFORMS[page]);

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    private LoginService accountService;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        setTitleStyle(1);
        super.onCreateViewImpl(savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_prize_share, null);
        // Kept for loadHeadImage, which reads the current user from it.
        accountService = (LoginService) getSystemService("cn.cyvorio.rc.parent_login");
        return rootView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        shareButton.setOnClickListener(shareClickListener);
        backButton.setOnClickListener(shareClickListener);

        Bundle arguments = getArguments();
        // Without arguments the two number texts keep their layout values. A missing key reads as
        // 0, and a give count of 3 shows as "3次".
        if (arguments != null) {
            int giveCount = arguments.getInt("giveCount");
            int keepDays = arguments.getInt("keepDays");
            prizeNumText.setText(giveCount + "次");
            prizeDayText.setText(keepDays + "天");
        }
        highlightSlogan();
        loadHeadImage();
        UmengEvents.logEvent("b_rewards_share_page_load");
    }

    private ThrottledClickListener shareClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View v) {
            if (v.getId() == R.id.img_back) {
                finish();

            } else {
                UmengEvents.logEvent(UmengEvents.parentsRewardShareBeClick);

                // The callback is set before show so that a platform choice reaches
                // platformListener.
                SelectSharePlatformDialog dialog = FrameDialog.createDialog(getActivity(), SelectSharePlatformDialog.class, 0, null);
                dialog.setCallback(platformListener);
                dialog.show(PrizeShareFragment.this);
            }
        }
    };

    private void highlightSlogan() {
        String slogenPart = getString(R.string.share_text_slogen_part);
        String slogen = getString(R.string.share_text_slogen);
        // The part must occur inside the full slogan. start is its first index and end adds its
        // length, so a part found at 4 with length 3 colors characters 4 to 6.
        int start = slogen.indexOf(String.valueOf(slogenPart));
        int end = start + String.valueOf(slogenPart).length();
        SpannableString string = new SpannableString(slogen);
        int color = Color.parseColor("#ffc81f");
        string.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sloganText.setText(string);
    }

    private void loadHeadImage() {
        UserItem item = accountService.getUser();
        ImageHelper.getInstance().displayImage(item.headPhoto, new CircleImageViewTarget(headImage, -1, 5f), R.drawable.icon_default_headphoto);
    }

    private File createShareImage() throws IOException {
        File imageFile;
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Always the same file, named share with no extension, in the external storage root. Any
        // old copy is deleted, so each share writes a fresh image.
        imageFile = new File(dirPath, "share");
        if (imageFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            imageFile.delete();
        }

        cacheLayout.setDrawingCacheEnabled(true);
        cacheLayout.buildDrawingCache();

        // The drawing cache is copied before it is disabled, because disabling releases the cached
        // bitmap; the copy is what gets compressed.
        Bitmap cacheBitmap = Bitmap.createBitmap(cacheLayout.getDrawingCache());
        cacheLayout.setDrawingCacheEnabled(false);

        FileOutputStream fos = new FileOutputStream(imageFile);
        // Saved as a JPEG at full quality 100. The stream is flushed and closed before the path is
        // returned.
        cacheBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();

        return imageFile;
    }

    /**
     * The order must match the indices SelectSharePlatformDialog sends: 0 WeChat friend, 1 WeChat
     * Moments, 2 QZone, 3 QQ friend.
     */
    private static final String[] SHARE_PLATFORMS = new String[]{
            Wechat.NAME,   //微信好友
            WechatMoments.NAME,  //微信朋友圈
            QZone.NAME,  //QQ空间
            QQ.NAME //QQ好友
    };

    private void shareImage(File imageFile, String platformName) {
        Platform.ShareParams p = new Platform.ShareParams();
        p.setImagePath(imageFile.getAbsolutePath());
        HashMap<String, Object> map = p.toMap();
        // The image path goes both into the share parameters and directly into the map passed to
        // the share service.
        map.put("imagePath", imageFile.getAbsolutePath());
        ShareService shareService = (ShareService) getSystemService("service_share");
        shareService.setActivity(getActivity());
        // All three result callbacks are empty, so success, error and cancel all leave the page
        // unchanged.
        shareService.share(ShareSDK.getPlatform(platformName), map, new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
    }
}

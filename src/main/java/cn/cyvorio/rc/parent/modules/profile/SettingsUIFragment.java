/*
 * Settings screen that shows the logged-in user's masked phone number, avatar and role, and sends
 * taps to password change, about, update check, logout, role selection and avatar replacement.
 * Avatar replacement runs as a chain. A picker dialog launches the gallery or the camera, and
 * onActivityResult passes the image to a crop activity. The cropped bitmap is then saved to
 * tempPhotoFile and uploaded. On upload success, loadData(1, 2) makes onProcess run task 1 to post
 * the new URL, and onGet stores it in the user table and refreshes the view. tempPhotoFile and
 * cropOutputUri carry state between each launch and its result, and the fragments from
 * getFriendsTags are notified once the avatar is saved.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.ScrollTitleWebFragment;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;
import cn.cyvorio.rc.parent.modules.login.CorrelateAccountBootUIFragment;
import cn.cyvorio.rc.parent.modules.login.CorrelateAccountFragment;
import cn.cyvorio.rc.parent.modules.login.SelectRoleUIFragment;
import cn.cyvorio.rc.parent.modules.studycenter.GiftDialogManager;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import cn.cyvorio.rc.parent.modules.xcoms.db.UserDao;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.model.AppVersionResponse;
import cn.cyvorio.rc.parent.modules.xcoms.model.DetailResponse;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginLifecycleListener;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xcoms.update.UpdateCallback;
import cn.cyvorio.rc.parent.modules.xcoms.update.UpdateService;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.util.ParentUtil;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.CommonToastView;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.log.Logger;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.StreamUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.commons.xutils.BookFileUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 系统设置页面
 *
 */
public class SettingsUIFragment extends MyBaseUIFragment{

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; they must
     * stay distinct so the result handler can tell which step of the flow has returned.
     */
    private static final int CAMERA_TAKE_PHOTO = 160;
    private static final int CAMERA_TAKE_GALLERY = 161;
    private static final int CAMERA_TAKE_PHOTO_CROP = 162;
    private static final int CAMERA_TAKE_SCAN_QR = 163;

    private ImageView headIconView;
    private TextView phoneText;
    private RelativeLayout passwordLayout;
    private RelativeLayout aboutLayout;
    private RelativeLayout exitLayout;
    private TextView roleLabel;
    private TextView roleNameText;
    private ImageView roleArrow;

    /**
     * File the camera writes its full photo into, later reused for the cropped bitmap that gets
     * uploaded; it is first created in initData and recreated with a fresh name after each crop.
     */
    private File tempPhotoFile;
    /**
     * Destination URI handed to the crop activity; set in cropImage and read back in the crop
     * branch of onActivityResult, so cropImage must run before that result arrives.
     */
    private Uri cropOutputUri;

    /**
     * URL returned by the upload service; set in onUploadSuccess and sent as the headphoto
     * parameter when onProcess runs task 1.
     */
    private String uploadedHeadUrl;

    private LoginService mLoginService;
    private UpdateService mUpdateService;
    private UploadService mUploadService;

    /**
     * Bundle passed as arguments to every account-linking and role-selection fragment this screen
     * opens; onFriendsDataChange reads roleIndex from it, with -1 when absent.
     */
    private Bundle mTransBundle = new Bundle();
    private View phoneLayout;

    /**
     * Looks up the three services by name. mLoginService has to be assigned before
     * createTempPhotoFile runs, because that method reads the current user to build the file name.
     */
    @Override
    protected void initData(Bundle bundle) {
        setSlideable(true);
        mUpdateService = (UpdateService) getSystemService("cn.cyvorio.rc.parent_update");
        mUploadService = (UploadService) getActivity().getSystemService("com.cyvorio.service.upload_qiniu");
        mLoginService = ((LoginService) getActivity().getSystemService("cn.cyvorio.rc.parent_login"));
        tempPhotoFile = createTempPhotoFile();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_setting;
    }

    /**
     * Binds the rows of the settings layout and attaches the single throttled listener to each
     * tappable row; that listener then dispatches by view id.
     */
    @Override
    protected void initViews() {
        UmengEvents.logEvent("me_page_loading");
        getTitleBar().setTitle("设置");

        headIconView = (ImageView) findViewById(R.id.profile_user_icon);
        phoneText = (TextView) findViewById(R.id.profile_user_phone);
        phoneLayout = findViewById(R.id.profile_user_phone_layout);
        phoneLayout.setOnClickListener(itemClickListener);

        passwordLayout = (RelativeLayout) findViewById(R.id.profile_user_password_layout);
        aboutLayout = (RelativeLayout) findViewById(R.id.profile_user_about_layout);
        exitLayout = (RelativeLayout) findViewById(R.id.profile_user_exit_layout);
        findViewById(R.id.profile_user_upgrade_layout).setOnClickListener(itemClickListener);
        roleLabel = (TextView) findViewById(R.id.text_label_role);
        roleArrow = (ImageView) findViewById(R.id.profile_name_select_role_right);
        View SelectRoleLayout = findViewById(R.id.profile_user_select_role);
        SelectRoleLayout.setOnClickListener(itemClickListener);
        roleNameText = (TextView) findViewById(R.id.text_name_select_role);

        headIconView.setOnClickListener(itemClickListener);
        passwordLayout.setOnClickListener(itemClickListener);
        aboutLayout.setOnClickListener(itemClickListener);
        exitLayout.setOnClickListener(itemClickListener);
    }

    @Override
    protected void onPostInit() {
    }

    /**
     * Fills the phone, avatar and role rows from the logged-in user, and is run again from
     * onFriendsDataChange to refresh them. With no login service or no user, the views are left as
     * they are.
     */
    @Override
    protected void onPostLoad() {
        if (mLoginService != null && mLoginService.getUser() != null) {
            UserItem user = mLoginService.getUser();
            if (!TextUtils.isEmpty(user.mobile)) {
                // Keeps the first three digits, inserts four asterisks and appends everything from
                // index 7; for 13812345678 that gives 138****5678.
                String strPhone = user.mobile.substring(0, 3) + "****" + user.mobile.substring(7,user.mobile.length());
                phoneText.setText(strPhone);
            }
            if (!TextUtils.isEmpty(mLoginService.getUser().headPhoto)) {
                // Loads the avatar clipped to a circle, with the default head photo as
                // placeholder.
                ImageHelper.getInstance().displayImage(user.headPhoto,
                        new CircleImageViewTarget(headIconView),
                        R.drawable.icon_default_headphoto);
            }

            // Role 0 means no parent role has been chosen yet, so the row becomes a prompt with an
            // arrow. Any other role shows the parent name followed by the role name and hides the
            // arrow.
            if (user.role == 0) {
                roleLabel.setText(R.string.setting_select_parent_role);
                roleNameText.setVisibility(View.GONE);
                roleArrow.setVisibility(View.VISIBLE);
            } else {
                roleLabel.setText(R.string.setting_role);
                String name = ParentUtil.getParentName(getContext(), user);
                roleNameText.setText(name + ParentUtil.getRoleName(user.role));
                roleNameText.setVisibility(View.VISIBLE);
                roleArrow.setVisibility(View.GONE);
            }

        }
    }

    @Override
    protected void onPostResume() {

    }

    /**
     * Called when a related fragment reports changed data; re-running onPostLoad makes the rows
     * reflect the current user.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        int index = mTransBundle.getInt("roleIndex", -1);
        onPostLoad();
    }

    /**
     * Moves the avatar flow along by request code: camera and gallery results go to cropImage, a
     * crop result is decoded and uploaded, and a scan result opens a web page. Any result other
     * than RESULT_OK matches no branch and does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_TAKE_PHOTO
                && resultCode == Activity.RESULT_OK) {
            // crop用
            if (Build.VERSION.SDK_INT >= 24) {
                // From API 24 a file URI cannot be handed to another app, so the temp file is
                // shared through the FileProvider authority, the same one used when the camera was
                // launched.
                cropImage(FileProvider.getUriForFile(getActivity(), "cn.cyvorio.rc.parent.fileprovider", tempPhotoFile));
            } else {
                cropImage(Uri.fromFile(tempPhotoFile));
            }
        } else if (requestCode == CAMERA_TAKE_GALLERY
                && resultCode == Activity.RESULT_OK) {
            // For the gallery, the picked image's URI comes from the result intent itself.
            cropImage(data.getData());
        } else if (requestCode == CAMERA_TAKE_PHOTO_CROP
                && resultCode == Activity.RESULT_OK) {
            try {
                // Decodes the image the crop activity wrote to cropOutputUri; a missing file ends
                // in the catch below with nothing uploaded.
                Bitmap bitmap = BitmapFactory.decodeStream(getActivity()
                        .getContentResolver().openInputStream(cropOutputUri));
                if (bitmap != null) {
                    // The temp file may still hold the full camera photo, so it is removed and a
                    // new uniquely named file is made before the cropped bitmap is saved.
                    if (tempPhotoFile.exists()) {
                        tempPhotoFile.delete();
                        tempPhotoFile = createTempPhotoFile();
                    }
                    saveBitmapToFile(bitmap, tempPhotoFile);
                    // Upload type 1 with the saved path; uploadListener shows the loading view on
                    // start and, on success, starts the request that records the new URL.
                    mUploadService.upload(new UploadTask(
                            1, tempPhotoFile
                            .getAbsolutePath()), uploadListener);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            // Reached for every successful crop result, including when decoding returned null or
            // the stream could not be opened.
            StatLogger.logEvent("jz0054", null, false);
        } else if (requestCode == CAMERA_TAKE_SCAN_QR && resultCode == Activity.RESULT_OK) {
            if(null != data){
                String strUrl = data.getStringExtra("url");
                if(strUrl != null){
                    // The form with the common query appended is only logged; the bundle below
                    // carries strUrl unchanged.
                    Logger.d("scan result",ParentApi.appendCommonQuery(strUrl));
                    Bundle b = new Bundle();
                    b.putString("title","测试");
                    b.putString("weburl",strUrl);

                    // Opens the scanned URL in a web fragment, passed under the weburl key with a
                    // fixed title.
                    ScrollTitleWebFragment webFragment = (ScrollTitleWebFragment) ScrollTitleWebFragment.newFragment(getActivity(), ScrollTitleWebFragment.class);
                    webFragment.setArguments(b);
                    showFragment(webFragment);
                }
            }
        }
    }

    /**
     * Runs the request for a task started by loadData. Task 1 posts the value of
     * AppUtils.getLoginUserId as token, the uploaded avatar URL and an empty sex value to the
     * modify-info endpoint, and parses the reply as DetailResponse. Any other task id goes to the
     * base class.
     */
    @Override
    public NetResult onProcess(int taskId, int actionId, Object... params) {
        if (taskId == 1) {
            String url = ParentApi.getModifyInfoUrl();
            ArrayList<RequestParam> requestParams = new ArrayList<RequestParam>();
            RequestParam param0 = new RequestParam("token", AppUtils.getLoginUserId());
            RequestParam param1 = new RequestParam("headphoto", uploadedHeadUrl);
            RequestParam param2 = new RequestParam("sex", "");
            requestParams.add(param0);
            requestParams.add(param1);
            requestParams.add(param2);
            NetRequest<DetailResponse> netRequest = new NetRequest<DetailResponse>();
            return netRequest.request(url, requestParams, new DetailResponse());
        }
        return super.onProcess(taskId, actionId, params);
    }

    /**
     * Handles the reply to task 1. The returned head photo is copied into the cached user, which
     * is then written to the user table keyed by userKey.
     */
    @Override
    public void onGet(int what, int flag, NetResult result, Object... args) {
        super.onGet(what, flag, result, args);
        final DetailResponse response = (DetailResponse) result;
        final UserItem user = mLoginService.getUser();
        user.headPhoto = response.detail.headPhoto;
        long i = DatabaseManager.getInstance().getTable(UserDao.class).update(user, "USER_ID = ?", new String[]{user.userKey});
        // Only when the update does not return -1 is the avatar redrawn on the UI thread, related
        // fragments notified and this fragment closed.
        if (i != -1) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageHelper.getInstance().displayImage(response.detail.headPhoto,
                            new CircleImageViewTarget(headIconView),
                            R.drawable.icon_default_headphoto);
                    Toast toast = Toast.makeText(getActivity(), "头像修改成功", Toast.LENGTH_SHORT);
                    toast.show();
                    // Reports the shown toast to VdsAgent, just as the photo picker's click
                    // handler reports its clicks.
                    VdsAgent.showToast(toast);
                }
            });
            notifyFriendsDataChange();
            finish();
        }
    }

    /**
     * Listener registered with the login service once logout is confirmed. onStart resets the gift
     * dialog manager and shows a loading message, and onFinish returns to the content view. Both
     * UI changes are posted through ThreadUtils.runOnUiThread.
     */
    private LoginLifecycleListener logoutCallback = new LoginLifecycleListener() {
                @Override
                public void onStart() {
                    GiftDialogManager.getInstance().reset();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getLoadingView().showLoading("正在注销,请稍候...");
                        }
                    });
                }

                @Override
                public void onFinish() {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showContent();
                        }
                    });
                }
            };

    /**
     * Single throttled listener for every row; each case logs its analytics events and then opens
     * a pushed fragment, shows a toast or starts an asynchronous action.
     */
    private ThrottledClickListener itemClickListener = new ThrottledClickListener() {

        @Override
        public void onThrottledClick(View view) {
            BaseUIFragment<?> fragment = null;
            switch (view.getId()) {
                case R.id.profile_user_phone_layout:
                    // The phone row is display only; tapping it just explains that the number
                    // can't be changed.
                    showToast(getString(R.string.setting_phone_cannot_modify));
                    break;

                case R.id.profile_user_password_layout:
                    UmengEvents.logEvent("me_setting_change_pwd");
                    ModifyPwdFragment modifyPwdFragment = (ModifyPwdFragment) newFragment(getActivity(),
                            ModifyPwdFragment.class);
                    showPushFragment(modifyPwdFragment);
                    StatLogger.logEvent("jz0057", null, false);
                    break;
                case R.id.profile_user_upgrade_layout:
                    UmengEvents.logEvent("me_upgrade");
                    // The loading view stays up until one of the two update callbacks posts
                    // showContent back to the UI thread.
                    getLoadingView().showLoading("检查版本中...");
                    mUpdateService.checkUpdate(false, new UpdateCallback() {
                        @Override
                        public void onUpdateAvailable(boolean isForceUpdate,
                                                      AppVersionResponse appVersionResponse) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showContent();
                                }
                            });
                        }

                        @Override
                        public void onCheckResult(boolean isForceUpdate, int checkResult) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showContent();
                                    ToastUtils.showShortToast(getActivity(), "当前已是最新版本");
                                }
                            });
                        }
                    });
                    break;

                case R.id.profile_user_about_layout:
                    UmengEvents.logEvent("me_setting_about");
                    AboutFragment aboutFragment = (AboutFragment) newFragment(getActivity(),
                            AboutFragment.class);
                    showPushFragment(aboutFragment);
                    StatLogger.logEvent("jz0059", null, false);
                    break;
                case R.id.profile_user_exit_layout:
                    UmengEvents.logEvent("me_setting_logout");
                    DialogFragment.OnDialogListener confimClick = new DialogFragment.OnDialogListener() {

                        @Override
                        public void onItemClick(DialogFragment<?> dialogFragment, int i) {
                            dialogFragment.dismiss();
                            if (i == 0) {
                                if (mLoginService != null) {
                                    if (mLoginService.isLoggedIn()) {
                                        GiftDialogManager.getInstance().setPendingText("");
                                        mLoginService.addListener(logoutCallback);
                                    }
                                }
                            }
                        }
                    };
                    DialogHelper.showConfirmDialog(getActivity(), "确定退出",
                            "确定退出吗?", "确定", "取消", confimClick).show(
                            SettingsUIFragment.this);
                    StatLogger.logEvent("jz0061", null, false);
                    break;
                // Picks the next screen from the account state. Without a bound student it opens
                // the linking boot screen if a student exists, otherwise the linking screen. With
                // a bound student and a role below 1 it opens role selection; for example
                // hasbindStudent true and role 0 opens SelectRoleUIFragment. Each target gets
                // mTransBundle and no animation.
                case R.id.profile_user_select_role:
                    UserItem user = mLoginService.getUser();
                    if (!user.hasbindStudent) {
                        if (user.existStudent) {
                            fragment = newFragment(getActivity(), CorrelateAccountBootUIFragment.class);
                            fragment.setArguments(mTransBundle);
                            fragment.setAnimationType(AnimationType.ANIM_NONE);
                        } else {
                            fragment = newFragment(getActivity(), CorrelateAccountFragment.class);
                            fragment.setArguments(mTransBundle);
                            fragment.setAnimationType(AnimationType.ANIM_NONE);
                        }
                    } else {
                        if (user.role < 1) {
                            fragment = newFragment(getActivity(), SelectRoleUIFragment.class);
                            fragment.setArguments(mTransBundle);
                            fragment.setAnimationType(AnimationType.ANIM_NONE);
                        } else {
                            // A role that is already set cannot be changed, so only a toast is
                            // shown and fragment stays null.
                            showToast(getString(R.string.setting_name_cannot_modify));
                        }
                    }
                    // fragment stays null in the toast case, so nothing is pushed then, but the
                    // event below is still logged.
                    if (fragment != null) {
                        showPushFragment(fragment);
                    }
                    StatLogger.logEvent("jz0060", null, false);
                    break;
                case R.id.profile_user_icon:
                    UmengEvents.logEvent("me_setting_change_head");
                    showPhotoPickerDialog();
                    StatLogger.logEvent("jz0051", null, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the photo source dialog. Each choice dismisses it first and then starts the gallery or
     * the camera with its own request code, so the result comes back to onActivityResult.
     */
    private void showPhotoPickerDialog() {
        final SelectPhotoDialog dialog = FrameDialog.createDialog(
                getActivity(), SelectPhotoDialog.class, 40, null);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.setPhotoClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                switch (v.getId()) {
                    // The tv_take_picture id opens the gallery picker restricted to images; if the
                    // picker can't be started, the failure is swallowed and nothing else happens.
                    case R.id.tv_take_picture:
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK);
                        galleryIntent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        try {
                            startActivityForResult(galleryIntent,
                                    CAMERA_TAKE_GALLERY);
                        } catch (Throwable e) {
                        }
                        StatLogger
                                .logEvent("jz0053", null, false);
                        break;
                    case R.id.tv_take_camera:
                        Intent intent = null;
                        try {
                            // EXTRA_OUTPUT makes the camera write into tempPhotoFile, which is why
                            // the CAMERA_TAKE_PHOTO branch reads that file rather than the result
                            // intent.
                            intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            // 下面这句指定调用相机拍照后的照片存储的路径
                            if (Build.VERSION.SDK_INT >= 24) {
                                intent.putExtra(
                                        MediaStore.EXTRA_OUTPUT,
                                        FileProvider.getUriForFile(
                                                getActivity(),
                                                "cn.cyvorio.rc.parent.fileprovider",
                                                tempPhotoFile));
                            } else {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(tempPhotoFile));
                            }

                            startActivityForResult(intent, CAMERA_TAKE_PHOTO);
                        } catch (Exception e) {
                            // A failure to build or start the camera intent is only logged; the
                            // flow stops here.
                            Logger.e("xhw",
                                    "camera error " + e.getLocalizedMessage());
                        }

                        StatLogger
                                .logEvent("jz0052", null, false);
                        break;
                }
            }
        });
        dialog.show(this);
    }

    // 剪切图片
    private void cropImage(Uri uri) {
        // 剪裁图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        // The read grant lets the crop activity open a FileProvider content URI, the kind passed
        // in on API 24 and up.
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "image/*");
        // The extras below ask for a square crop scaled to 150 by 150 pixels, returned as a JPEG.
        intent.putExtra("crop", "true");
        // 在X方向上缩放比例
        intent.putExtra("aspectX", 1);
        // 在Y方向上缩放比例
        intent.putExtra("aspectY", 1);
        // 裁剪区域的宽度
        intent.putExtra("outputX", 150);
        // 裁剪区域的高度
        intent.putExtra("outputY", 150);
        // The crop output goes to a fixed small.jpg on external storage instead of coming back in
        // the result intent; cropOutputUri keeps that location for the result handler.
        String cropImagePath = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg";
        cropOutputUri = Uri.parse(cropImagePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // If no activity handles the crop action, the method returns quietly and no avatar is
        // uploaded.
        try {
            startActivityForResult(intent, CAMERA_TAKE_PHOTO_CROP);
        } catch (ActivityNotFoundException e) {
            return;
        }
    }

    /**
     * Builds the name from the user id, the current millis and a random integer from 0 to 9999,
     * for example 42_<millis>_537.jpg, inside the photo directory. With no logged-in user the name
     * is the empty string.
     */
    private File createTempPhotoFile() {
        StringBuilder sb = new StringBuilder();
        UserItem user = mLoginService.getUser();
        if (user != null) {
            sb.append(user.getUserId() + "");
            sb.append("_");
            sb.append(System.currentTimeMillis());
            sb.append("_");
            sb.append((int) (Math.random() * 10000));
            sb.append(".jpg");
        }
        return new File(BookFileUtils.getPhotoDir(), sb.toString());
    }

    /**
     * 保存位图到本地
     * @param bitmap
     * @param file
     */
    public static void saveBitmapToFile(Bitmap bitmap, File file)
    {
        // Deletes and recreates the file, encodes the bitmap as PNG at quality 100 into memory and
        // writes the bytes through StreamUtils. Any exception is printed and swallowed, so the
        // caller cannot tell whether the write worked.
        ByteArrayInputStream in = null;
        try
        {
            if (file.exists()){
                file.delete();
            }
            file.createNewFile();
            ByteArrayOutputStream ostream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            byte[] bytes = ostream.toByteArray();
            in = new ByteArrayInputStream(bytes);
            StreamUtils.writeToFile(in, file);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Only the in-memory input stream is closed here.
            if (in != null){
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends every toast from this fragment, including those from the click listener, through
     * CommonToastView.
     */
    @Override
    public void showToast(String tip) {
        CommonToastView.show(tip);
    }

    /**
     * Receives upload events; only start, success and fail change the UI, each posted to the UI
     * thread.
     */
    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploadStart(UploadTask task) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getLoadingView().showLoading("头像上传中...");
                }
            });
        }

        @Override
        public void onUploadProgress(UploadTask task, double process) {
        }

        @Override
        public void onUploadError(UploadTask task, int errorCode, String msg, String rawMessage) {
        }

        @Override
        public void onUploadSuccess(UploadTask task, String url) {
            // The URL is stored before loadData is posted so that onProcess finds it when task 1
            // runs.
            SettingsUIFragment.this.uploadedHeadUrl = url;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Task id 1 selects the modify-info branch in onProcess, and its reply arrives
                    // in onGet.
                    loadData(1, 2);
                }
            });
        }

        @Override
        public void onUploadFail(UploadTask task, int errorCode, String msg, String rawMessage) {
            // Clears the loading view shown at upload start and asks the user to retry later.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    ToastUtils.showLongToast(BaseApp.getAppContext(), "上传失败，请稍候重试");
                }
            });
        }
    };

    /**
     * Fragments notified through notifyFriendsDataChange after the new avatar is saved.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[]{MainProfileFragment.class, MainStudyCenterFragment.class};
    }

}

/*
 * Builds the photo homework-check entry screen: a title-bar menu that opens the correction record
 * list, a shoot button, a link to the page of supported question types, and an optional banner.
 * onViewCreatedImpl wires these views and writes channel, user, version, device and host into the
 * static OcrSdkConfig before any OCR screen is opened from here. loadBanner uses the first
 * ocrBanners entry of the injected ProfileService. It does nothing until the view exists, because
 * bannerView is null before then. setVisibleToUser logs a page view once per instance and a banner
 * exposure on every call.
 */
package cn.cyvorio.rc.parent.modules.ocr;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.xcoms.model.HomeConfig;
import cn.cyvorio.rc.parent.modules.xcoms.profile.ProfileService;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.util.DeviceIdUtil;
import cn.cyvorio.rc.parent.util.PreferenceStore;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.ocr.CorrectRecordListFragment;
import com.cyvorio.rc.ocr.HomeworkCheckGuideFragment;
import com.cyvorio.rc.ocr.OcrSdkConfig;
import com.cyvorio.rc.ocr.ShootFragment;
import com.cyvorio.rc.ocr.widgets.RatioImageView;

import java.util.HashMap;

/**
 * The WebFragmentHelper type parameter supplies getUIFragmentHelper(), which is how the title bar
 * is reached.
 */
public class ShootAndCorrectFragment extends BaseUIFragment<WebFragmentHelper> {

    private TextView menuView;
    private LottieAnimationView shootButton;
    private TextView questionTypeView;
    private RatioImageView bannerView;

    private UIFragment.PageVisibleListener callback;

    /**
     * Injected through the annotation under the given key. It may still be null, so every read of
     * it checks first.
     */
    @SystemService("cn.cyvorio.rc.parent_config")
    ProfileService bannerManager;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_shoot_and_correct_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The back button is hidden and the title cleared, so the bar mainly hosts the record-list
        // menu.
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(false);
        getUIFragmentHelper().getBoxTitleBar().setTitleBgColor(Color.WHITE);
        getUIFragmentHelper().getBoxTitleBar().setTitle("");
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(getContext().getResources().getColor(R.color.color_56586a));
        menuView = getUIFragmentHelper().getBoxTitleBar().getMenuView();
        menuView.setVisibility(View.VISIBLE);
        menuView.setText("");
        menuView.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_8487a0));
        // Tapping the menu pushes CorrectRecordListFragment and logs a stat event.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(BaseUIFragment.newFragment(getActivity(), CorrectRecordListFragment.class));
                StatLogger.logEvent("", null, false);
            }
        });

        shootButton = (LottieAnimationView) view.findViewById(R.id.shoot_img);
        shootButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap the flag is false, so the guide is shown with the cover, video
                // and video length stored in PreferenceStore. The flag is set right after, so the
                // guide appears only once, even if the user leaves it at once. Later taps open
                // ShootFragment with fragment_come_from set to 0.
                if (PreferenceStore.getBoolean("is_photo_guide_showed", false)) {
                    Bundle args = new Bundle();
                    args.putInt("fragment_come_from", 0);
                    showFragment(ShootFragment.class, args);
                } else {
                    Bundle args = new Bundle();
                    args.putString("guide_cover", PreferenceStore.getString("guide_cover"));
                    args.putString("guide_video", PreferenceStore.getString("guide_video"));
                    args.putInt("guide_video_length", PreferenceStore.getInt("guide_video_length"));
                    showFragment(HomeworkCheckGuideFragment.class, args);
                    PreferenceStore.putBoolean("is_photo_guide_showed", true);
                }
                StatLogger.logEvent("", null, false);
            }
        });
        questionTypeView = (TextView) view.findViewById(R.id.tv_question_type);
        // setFlags replaces every paint flag, anti-aliasing included, with underline only. The
        // next line turns anti-aliasing back on.
        questionTypeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        questionTypeView.getPaint().setAntiAlias(true);
        questionTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatLogger.logEvent("", null, false);
                String url = AppPreferences.getStringValue("ocr_explain_url");
                // TextUtils.isEmpty covers both a missing and an empty preference, so either falls
                // back to the built-in page.
                if (TextUtils.isEmpty(url)){
                    url = "https://app.example/ss/html/20180928151322_1169.html";
                }
                Bundle args = new Bundle();
                args.putString("weburl", url);
                args.putString("title", "题型支持说明");
                // The page address and title reach WebFragment only through the arguments set
                // here.
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                webFragment.setArguments(args);
                showFragment(webFragment);
            }
        });
        bannerView = (RatioImageView) view.findViewById(R.id.id_banner);
        // These static settings are shared by the OCR SDK screens. They are rewritten on every
        // view creation, so a changed login user or host is picked up whenever the view is
        // rebuilt. The version code is turned into a String by concatenation.
        OcrSdkConfig.setChannel(AppUtils.getChannel());
        OcrSdkConfig.setUserId(AppUtils.getLoginUserId());
        OcrSdkConfig.setSource("androidRCParent");
        OcrSdkConfig.setVersionCode(VersionUtils.getVersionCode(App.getAppContext()) + "");
        OcrSdkConfig.setVersionName(VersionUtils.getVersionName(App.getAppContext()));
        OcrSdkConfig.setProductName("RCParent");
        OcrSdkConfig.setDeviceId(DeviceIdUtil.getDeviceId());
        OcrSdkConfig.setHost(ParentApi.getOcrHost());
    }

    /**
     * The banner is hidden when there is no manager, no profile, a null or empty banner list, or
     * when the first banner lacks a picture or a target url. Entries after the first are never
     * shown.
     */
    public void loadBanner(){
        if (bannerView != null) {
            if (bannerManager == null || bannerManager.getProfile() == null || bannerManager.getProfile().ocrBanners == null || bannerManager.getProfile().ocrBanners.size() <= 0) {
                bannerView.setVisibility(View.GONE);
            } else {
                final HomeConfig.OcrBanner banner = bannerManager.getProfile().ocrBanners.get(0);
                if (TextUtils.isEmpty(banner.pic) || TextUtils.isEmpty(banner.url)) {
                    bannerView.setVisibility(View.GONE);
                } else {
                    bannerView.setVisibility(View.VISIBLE);
                    ImageFetcher.getInstance().displayImage(banner.pic, bannerView, 0);
                    bannerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StatLogger.logEvent("",null,false);
                            // With an activity id, a click logs "ocrban" with event "1" and stores
                            // payment_channel_log as "2.4_" plus the id. For example, id 88 gives
                            // "2.4_88". Without an id only the plain stat event is logged.
                            if (banner != null && !TextUtils.isEmpty(banner.activityId)) {
                                HashMap<String, String> map = new HashMap<>(3);
                                map.put("event", "1");
                                map.put("", banner.activityId);
                                StatLogger.logEvent("ocrban", map, false);
                                AppPreferences.setStringValue("payment_channel_log", "2.4_" + banner.activityId);
                            }
                            Bundle bundle = new Bundle();
                            // The banner url goes through ParentApi.buildWebUrl before it is
                            // opened. The bundle becomes the fragment's arguments through
                            // Fragment.instantiate.
                            bundle.putString("weburl", ParentApi.buildWebUrl(banner.url));
                            WebFragment webFragment = (WebFragment) Fragment.instantiate(getActivity(), WebFragment.class.getName(), bundle);
                            showFragment(webFragment);
                        }
                    });
                }
            }
        }
    }

    public void setCallback(UIFragment.PageVisibleListener callback){
        this.callback = callback;
    }

    /**
     * Guards the page-view stat so it fires on the first visible call only. It is never reset, so
     * a fragment instance reports once.
     */
    private boolean statReported = false;
    @Override
    public void setVisibleToUser(boolean visible) {
        super.setVisibleToUser(visible);
        if (!statReported && visible){
            statReported = visible;
            StatLogger.logEvent("",null,false);
        }

        // report banner exposure
        if (bannerManager != null && bannerManager.getProfile() != null && bannerManager.getProfile().ocrBanners != null && bannerManager.getProfile().ocrBanners.size() > 0) {
            // Unlike the page-view stat, this exposure event "2" is logged on every call,
            // including calls with visible false, as long as the first banner has an activity id.
            HomeConfig.OcrBanner banner = bannerManager.getProfile().ocrBanners.get(0);
            if (banner != null && !TextUtils.isEmpty(banner.activityId)) {
                HashMap<String, String> map = new HashMap<>(3);
                map.put("event","2");
                map.put("", banner.activityId);
                StatLogger.logEvent("ocrban", map, false);
            }
        }
    }
}

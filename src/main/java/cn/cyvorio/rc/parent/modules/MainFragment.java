/*
 * Hosts the app's four-tab home screen: a ViewPager holds the shoot-and-correct, study center,
 * learn park and profile pages, and the tab views and their frame animations are kept in step with
 * the current page. Tab changes come from tab clicks, swipes, tab-change broadcasts, the launch
 * path argument and home config, and each one ends in updateTabSelection, reached through
 * selectTab or the page-change listener. When the view is created it registers push, profile and
 * update listeners (removed in onDestroyViewImpl), applies OCR settings on each profile
 * notification, dispatches the launching intent and asks for privacy consent until it is given.
 * After each update check it loads the pop-window list and shows at most one popup from it.
 */
package cn.cyvorio.rc.parent.modules;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.cyvorio.rc.parent.IntentDispatcher;
import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.CommAdDialog;
import cn.cyvorio.rc.parent.modules.dialog.GiftPackageDialog;
import cn.cyvorio.rc.parent.modules.dialog.IntroStreamDialog;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;
import cn.cyvorio.rc.parent.modules.learnpark.MainLearnParkUIFragment;
import cn.cyvorio.rc.parent.modules.ocr.ShootAndCorrectFragment;
import cn.cyvorio.rc.parent.modules.profile.MainProfileFragment;
import cn.cyvorio.rc.parent.modules.studycenter.GiftDialogManager;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;
import cn.cyvorio.rc.parent.modules.xcoms.db.CommDialogDao;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.CommDialog;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.model.AppVersionResponse;
import cn.cyvorio.rc.parent.modules.xcoms.model.HomeConfig;
import cn.cyvorio.rc.parent.modules.xcoms.model.PopWindowList;
import cn.cyvorio.rc.parent.modules.xcoms.push.PushInfo;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xcoms.profile.ProfileObserver;
import cn.cyvorio.rc.parent.modules.xcoms.profile.ProfileService;
import cn.cyvorio.rc.parent.modules.xcoms.update.UpdateCallback;
import cn.cyvorio.rc.parent.modules.xcoms.update.UpdateService;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.util.PreferenceStore;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.adapter.BaseFragmentAdapter;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.CircleHintView;
import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.DownloadTask;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.push.PushCallback;
import com.cyvorio.base.service.push.PushService;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.ocr.OcrSdkConfig;
import com.cyvorio.rc.ocr.scanthing.cache.CityCacheLocator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends UIFragment {

    @SystemService("cn.cyvorio.rc.parent_login")
    private LoginService loginService;

    @SystemService("cn.cyvorio.rc.parent_config")
    ProfileService profileService;

    private ProfileObserver profileObserver;

    @SystemService("cn.cyvorio.rc.parent_update")
    UpdateService updateService;

    @AttachViewId(R.id.rl_main_tabs_studycenter)
    private View studyCenterTab;

    @AttachViewId(R.id.chv_main_tabs_studycenter)
    private CircleHintView studyCenterHint;


    @AttachViewId(R.id.rl_main_tabs_ocr)
    private View ocrTab;

    @AttachViewId(R.id.rl_main_tabs_course)
    private View courseTab;

    @AttachViewId(R.id.rl_main_tabs_profile)
    private View profileTab;

    @AttachViewId(R.id.vp_main_pager)
    private ViewPager viewPager;

    @SystemService("com.jens.base.push")
    PushService pushService;

    /**
     * Pages in tab order; index 0 is shoot-and-correct (ocr tab), 1 study center, 2 learn park
     * (course tab), 3 profile, and the icon and animation arrays below use the same indexes.
     */
    private List<BaseUIFragment> fragments;

    private BaseFragmentAdapter pagerAdapter;
    private MainStudyCenterFragment studyCenterFragment;

    private ShootAndCorrectFragment shootFragment;
    private MainLearnParkUIFragment learnParkFragment;
    private MainProfileFragment profileFragment;


    @AttachViewId(R.id.image_tag_studycenter)
    private ImageView studyCenterIcon;


    @AttachViewId(R.id.image_tag_ocr)
    private ImageView ocrIcon;

    @AttachViewId(R.id.image_tag_course)
    private ImageView courseIcon;

    @AttachViewId(R.id.image_tag_profile)
    private ImageView profileIcon;
    /**
     * Index of the selected tab in the same 0..3 order; stored even before the view is ready so
     * selectTab can apply it later.
     */
    private int currentTab = 0;

    // tab图标及其动画
    private ImageView[] tabIcons = new ImageView[4];
    /**
     * Per-tab frame animations: startAnims play when a tab becomes selected, revertAnims when it
     * stops being selected.
     */
    private AnimationDrawable[] startAnims = new AnimationDrawable[4];
    private AnimationDrawable[] revertAnims = new AnimationDrawable[4];

    /**
     * Chooses the initial tab from the "path" argument; tab 1 is used when no argument matches.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // 默认选中第二个tab
        currentTab = 1;
        // Matching lowercases the path and compares it exactly: "/LearningPark" becomes
        // "/learningpark" and selects tab 2, "/personCenter" selects 3, and "/family", an empty
        // path or any other value keeps tab 1. onViewCreatedImpl can still replace this choice
        // with tab 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String backPage = bundle.getString("path");
            if (!TextUtils.isEmpty(backPage)) {
                if (backPage.toLowerCase().equals("/learningpark")) {
                    currentTab = 2;
                } else if (backPage.toLowerCase().equals("/personcenter")) {
                    currentTab = 3;
                } else if (backPage.toLowerCase().equals("/family")) {
                    currentTab = 1;
                }
            }
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_main, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        studyCenterHint.setColor(0xffff580e);
        pushService.getObserver().addPushCallback(pushCallback);
        profileService.refresh();
        profileService.getNotifier().registerObserver(profileObserver = new ProfileObserver() {
            @Override
            public void update(Observable observable, Object o) {
                // o is cast to HomeConfig; a null config skips the jump and the OCR settings, but
                // the banner check at the end still runs.
                HomeConfig config = (HomeConfig) o;
                if (config != null && config.jumpOcrPage) {
                    // The jump runs only when the stored jumpOcrPage value is -1; since the
                    // default read here is 0, an unset key never jumps. Writing 1 before posting
                    // makes it a one-time jump, and selectTab(0) runs 200 ms later.
                    boolean b = PreferenceStore.getInstance(getContext()).getIntWithDefault("jumpOcrPage", 0) == -1;
                    if (b) {
                        PreferenceStore.getInstance(getContext()).commitInt("jumpOcrPage", 1);
                        ThreadUtils.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                selectTab(0);
                            }
                        }, 200);
                    }
                }

                if (config != null && config.ocrConfig != null) {
                    // OCR settings are rewritten on every notification. The picture size and guide
                    // video fields go to both AppPrefs and PreferenceStore under the same keys,
                    // and orc_hidden is stored per logged-in user by appending the user id to the
                    // key.
                    AppPrefs.putInt("orc_max_img", config.ocrConfig.maxImg);
                    AppPrefs.putInt("orc_over_time", config.ocrConfig.overtime);
                    PreferenceStore.putBoolean("orc_hidden" + AppUtils.getLoginUserId(), config.ocrConfig.hidden);
                    PreferenceStore.putInt("pic_dst_height", config.ocrConfig.height);
                    PreferenceStore.putInt("pic_dst_width", config.ocrConfig.width);
                    AppPrefs.putInt("pic_dst_height", config.ocrConfig.height);
                    AppPrefs.putInt("pic_dst_width", config.ocrConfig.width);
                    AppPrefs.putString("ocr_explain_url", config.ocrConfig.ocrExplainUrl);
                    OcrSdkConfig.setBanners(config.ocrBanners);

                    PreferenceStore.putString("guide_video", config.ocrConfig.videoUrl);
                    PreferenceStore.putString("guide_cover", config.ocrConfig.coverImg);
                    PreferenceStore.putInt("guide_video_length", config.ocrConfig.videoLength);

                    AppPrefs.putString("guide_video", config.ocrConfig.videoUrl);
                    AppPrefs.putString("guide_cover", config.ocrConfig.coverImg);
                    AppPrefs.putInt("guide_video_length", config.ocrConfig.videoLength);

                    // The guide video is fetched into the OCR cache dir as guide_video.mp4 only
                    // while the photo guide hasn't been shown, the file doesn't exist yet and a
                    // video URL is present.
                    boolean isShow = PreferenceStore.getBoolean("is_photo_guide_showed", false);
                    if (!isShow) {
                        File file = new File(CityCacheLocator.getCacheDir() + "/" + "guide_video.mp4");
                        if (!file.exists() && !TextUtils.isEmpty(config.ocrConfig.videoUrl)) {
                            // The task id is built from the URL, so a repeated notification with
                            // the same URL finds the same task.
                            String key = DownloadManager.getInstance().buildTaskId(config.ocrConfig.videoUrl);
                            DownloadTask onlineTask = DownloadManager.getInstance().getTask(key);
                            // 引导视频已在下载中
                            if (onlineTask != null && onlineTask.getStatus() == 6) {
                                // This return leaves the whole update call, so the delayed banner
                                // reload below is not posted for this notification.
                                return;
                            }
                            // Any failure while adding the download is swallowed, so the banner
                            // step below still runs.
                            try {
                                DownloadManager.getInstance().addTask(key, "urltask", config.ocrConfig.videoUrl, file.getAbsolutePath());
                            } catch (Throwable e) {
                            }
                        }
                    }
                }
                // This reads the banners from the service's current profile rather than from o,
                // and reloads them in the shoot page 500 ms later.
                if (profileService.getProfile().ocrBanners != null) {
                    ThreadUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shootFragment.loadBanner();
                        }
                    }, 500);
                }
            }
        });
        // 初始化Fragment列表
        fragments = new ArrayList<>();
        // Pages are built in tab order. Each page reports visibility to pageVisibleListener, the
        // shoot page through setCallback and the others through setUIFragmentListener, and
        // ANIM_NONE turns off their transition animation.
        shootFragment = (ShootAndCorrectFragment) BaseUIFragment.newFragment(getActivity(), ShootAndCorrectFragment.class);
        shootFragment.setAnimationType(AnimationType.ANIM_NONE);
        shootFragment.setCallback(pageVisibleListener);
        fragments.add(shootFragment);
        studyCenterFragment = (MainStudyCenterFragment) BaseUIFragment.newFragment(getActivity(), MainStudyCenterFragment.class);
        studyCenterFragment.setAnimationType(AnimationType.ANIM_NONE);
        studyCenterFragment.setUIFragmentListener(pageVisibleListener);
        fragments.add(studyCenterFragment);
        learnParkFragment = (MainLearnParkUIFragment) BaseUIFragment.newFragment(getActivity(), MainLearnParkUIFragment.class);
        learnParkFragment.setAnimationType(AnimationType.ANIM_NONE);
        learnParkFragment.setUIFragmentListener(pageVisibleListener);
        fragments.add(learnParkFragment);
        profileFragment = (MainProfileFragment) BaseUIFragment.newFragment(getActivity(), MainProfileFragment.class);
        profileFragment.setAnimationType(AnimationType.ANIM_NONE);
        profileFragment.setUIFragmentListener(pageVisibleListener);
        fragments.add(profileFragment);

        // The adapter uses the child fragment manager, so the pages belong to this fragment.
        pagerAdapter = new BaseFragmentAdapter(getChildFragmentManager());
        pagerAdapter.setItems(fragments);
        // The offscreen limit equals the page count (4), which is more than the 3 neighbours any
        // page can have, so no page is destroyed when switching tabs.
        viewPager.setAdapter(pagerAdapter);
        // 缓存所有页面
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.addOnPageChangeListener(pageChangeListener);
        // 设置Tab点击事件
        studyCenterTab.setOnClickListener(tabClickListener);
        courseTab.setOnClickListener(tabClickListener);
        profileTab.setOnClickListener(tabClickListener);
        ocrTab.setOnClickListener(tabClickListener);
        // 初始化tab图标数组
        tabIcons[0] = ocrIcon;
        // Each getDrawable result is cast to AnimationDrawable, so each of these resources must be
        // an animation list or the cast fails.
        startAnims[0] = (AnimationDrawable) getResources().getDrawable(R.drawable.tab_ocr_anim_start);
        revertAnims[0] = (AnimationDrawable) getResources().getDrawable(R.drawable.tab_ocr_anim_revert);
        tabIcons[1] = studyCenterIcon;
        startAnims[1] = (AnimationDrawable) getResources().getDrawable(R.drawable.tab_studycenter_anim_start);
        revertAnims[1] = (AnimationDrawable) getResources().getDrawable(R.drawable.tab_studycenter_anim_revert);
        tabIcons[2] = courseIcon;
        startAnims[2] = (AnimationDrawable) getResources().getDrawable(R.drawable.tab_learnpark_anim_start);
        revertAnims[2] = (AnimationDrawable) getResources().getDrawable(R.drawable.tab_learnpark_anim_revert);
        tabIcons[3] = profileIcon;
        startAnims[3] = (AnimationDrawable) getResources().getDrawable(R.drawable.tab_me_anim_start);
        revertAnims[3] = (AnimationDrawable) getResources().getDrawable(R.drawable.tab_me_anim_revert);
        // 设置默认页面
        if (loginService.isVerified()) {
            // A verified login opens on the shoot tab, overriding whatever onCreateImpl picked
            // from the path argument.
            currentTab = 0;
        }
        // selectTab drives the pager and tab views only when isInited() is true; currentTab is
        // stored either way.
        selectTab(currentTab);
        if (updateService != null) {
            // The callback is added before checkUpdate is called, so the result of this check
            // reaches onCheckResult.
            updateService.getListeners().addCallback(updateCallback);
            updateService.checkUpdate(true, null);
        }
        // The launching intent goes through the same dispatch as later intents; onNewIntent then
        // replaces the activity's intent with an empty one.
        onNewIntent(getActivity().getIntent());
        // The analytics user id is set only when a shared config exists and its userId is
        // non-empty.
        if (SharedConfig.getInstance().getConfig() != null) {
            if (!TextUtils.isEmpty(SharedConfig.getInstance().getConfig().userId)) {
                GrowingIO.getInstance().setUserId(SharedConfig.getInstance().getConfig().userId);
            }
        }
        // Consent is stored per activity config id, so the dialog reappears on each view creation
        // until the user agrees for that id.
        boolean isAgreed = PreferenceStore.getBoolean("PRIVACY_CLAIM_AGREED" + BaseApp.getActivityConfig().id, false);
        if (!isAgreed) {
            Bundle args = new Bundle();
            PrivacyClaimDialog ad = FrameDialog.createDialog(getActivity(), PrivacyClaimDialog.class, 0, args);
            ad.setListener(new PrivacyClaimDialog.ClaimListener() {
                @Override
                public void onAgree(FrameDialog dialog) {
                    PreferenceStore.putBoolean("PRIVACY_CLAIM_AGREED" + BaseApp.getActivityConfig().id, true);
                    dialog.dismiss();
                }

                @Override
                public void onDisagree(FrameDialog dialog) {
                    // Disagreeing only shows a toast; dismiss is not called, so the dialog stays
                    // open.
                    ToastUtils.showToast(getContext(), "您需要同意才能\n继续使用产品和服务");
                }

                @Override
                public void onOpenProtocol(FrameDialog dialog, String url) {
                    // The protocol link is opened through the /openBrowser route, with the URL
                    // passed under the key url; the dialog stays open.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("url", url);
                    String uri = PageRouter.buildUrl("/openBrowser", params);
                    PageRouter.getInstance().navigate(uri, MainFragment.this);
                }
            });
            ad.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
            ad.show(this);
        }
    }


    @Override
    public void onPreAction(int action, int index) {
    }

    /**
     * Ignores action, index and params and issues a GET for the pop-window list, parsed into a
     * PopWindowList; onGet casts its result back to that type.
     */
    @Override
    public NetResult onProcess(int action, int index, Object... params) {
        String url = ParentApi.getPopWindowUrl();

        NetResult resultData = new NetRequest<PopWindowList>().get(url, new PopWindowList());
        return resultData;
    }

    @Override
    public void onGet(int action, int index, NetResult result, Object... params) {
        super.onGet(action, index, result, params);
        // A null result does nothing; a non-null one must carry a non-null popWindows list.
        PopWindowList dataResult = (PopWindowList) result;
        if (dataResult != null) {
            if (dataResult.popWindows.size() > 0) {
                // Priority order: the first type "2" popup wins and stops the scan, then the first
                // type "3", then type "1" popups, which are handled below. Example: types
                // ["1","3","2"] set index3=1, then index2=2 and break, so the gift dialog shows;
                // types ["3","1","3"] give index3=0 and the intro dialog.
                int index2 = -1;
                int index3 = -1;
                for (int i = 0; i < dataResult.popWindows.size(); i++) {
                    PopWindowList.PopWindow popWindow = dataResult.popWindows.get(i);
                    if (TextUtils.equals(popWindow.popWindowType, "2")) {
                        index2 = i;
                        break;
                    } else if (TextUtils.equals(popWindow.popWindowType, "3")) {
                        if (index3 == -1) {
                            index3 = i;
                        }
                    }
                }
                if (index2 > -1) {
                    showGiftPackageDialog(dataResult.popWindows.get(index2));
                } else if (index3 > -1) {
                    showIntroStreamDialog(dataResult.popWindows.get(index3));
                } else {
                    // Type "1" popups are checked against CommDialog rows in the local database.
                    // The key is the user's userKey followed by the popup id, for example userKey
                    // "u1" and popWindowId "42" give "u142".
                    CommDialogDao dao = DatabaseManager.getInstance().getTable(CommDialogDao.class);
                    List<CommDialog> dialogList = dao.queryAll();
                    CommDialog commDialog;
                    // A null or empty table counts as zero rows, so the first type "1" popup is
                    // treated as new.
                    int dialogListTotal = dialogList == null ? 0 : dialogList.size();
                    UserItem user = loginService.getUser();
                    // Only the first type "1" popup that is not yet recorded is shown and
                    // inserted, and then the loop stops; recorded ones are skipped with continue.
                    for (int i = 0; i < dataResult.popWindows.size(); i++) {
                        commDialog = null;
                        PopWindowList.PopWindow popWindow = dataResult.popWindows.get(i);
                        if (TextUtils.equals(popWindow.popWindowType, "1")) {
                            String dialogId = user.userKey + popWindow.popWindowId;
                            if (dialogListTotal > 0) {
                                boolean isNew = true;
                                for (CommDialog dialog : dialogList) {
                                    if (TextUtils.equals(dialogId, dialog.dialogId)) {
                                        isNew = false;
                                        break;
                                    }
                                }
                                if (isNew) {
                                    commDialog = new CommDialog();
                                    commDialog.userId = user.userId;
                                    commDialog.dialogId = dialogId;
                                    commDialog.startTime = popWindow.startTime;
                                    commDialog.endTime = popWindow.endTime;
                                } else {
                                    // 已展示过的弹窗，本次不再弹出
                                    continue;
                                }
                            } else {
                                commDialog = new CommDialog();
                                commDialog.userId = user.userId;
                                commDialog.dialogId = dialogId;
                                commDialog.startTime = popWindow.startTime;
                                commDialog.endTime = popWindow.endTime;
                            }
                            if (commDialog != null) {
                                if (TextUtils.equals(popWindow.popWindowType, "1")) {
                                    showCommAdDialog(popWindow);
                                    commDialog.dialogType = 1;
                                }
                                // The inserted row marks this popup as shown for this user, so
                                // later responses skip it.
                                dao.insert(commDialog);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks the gift dialog as showing in GiftDialogManager before creating it, and passes the
     * popup to the dialog under the key dataResult.
     */
    private void showGiftPackageDialog(PopWindowList.PopWindow popWindow) {
        GiftDialogManager.getInstance().setShowing(true);
        Bundle args = new Bundle();
        args.putSerializable("dataResult", popWindow);
        GiftPackageDialog ad = FrameDialog.createDialog(getActivity(), GiftPackageDialog.class, 0, args);
        ad.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        ad.show(this);
        StatLogger.logEvent("jz0066", null, false);
    }

    /**
     * Logs the ad event with the popup id, then stores payment_channel_log as "2.2_" plus the id
     * (id "42" gives "2.2_42"). It then shows the ad dialog with the popup set through setAdInfo.
     */
    public void showCommAdDialog(PopWindowList.PopWindow popWindow) {
        {
            HashMap<String, String> map = new HashMap<>(3);
            map.put("event", "2");
            map.put("adId", popWindow.popWindowId);
            StatLogger.logEvent("ggtc_dj_bg", map, true);
        }

        {
            AppPrefs.putString("payment_channel_log", "2.2" + "_" + popWindow.popWindowId);

        }


        CommAdDialog dialog = FrameDialog.createDialog(getActivity(), CommAdDialog.class, 0, null);
        dialog.setAdInfo(popWindow);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.show(this);
    }

    /**
     * The intro dialog receives the popup under the key params.
     */
    public void showIntroStreamDialog(PopWindowList.PopWindow popWindow) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("params", popWindow);
        IntroStreamDialog dialog = FrameDialog.createDialog(getActivity(), IntroStreamDialog.class, 0, bundle);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.show(this);
    }

    /**
     * A null intent skips dispatch and logging, but the activity's intent is still replaced below.
     * A non-null one also resets payment_channel_log to "2.1.0", overwriting any value set by
     * showCommAdDialog.
     */
    @Override
    @Instrumented
    public void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        if (intent != null) {
            IntentDispatcher dispatcher = new IntentDispatcher(getContext());
            dispatcher.dispatchIntent(intent, this);
            AppPrefs.putString("payment_channel_log", "2.1.0");
            StatLogger.logEvent("jz0100", null, false);

        }
        if (getActivity() != null) {
            // After this replacement, a later getIntent(), such as the call in onViewCreatedImpl
            // when the view is recreated, no longer returns the original extras, so they are not
            // dispatched a second time.
            getActivity().setIntent(new Intent());
        }
    }

    /**
     * Removes the page, push, profile and update listeners that onViewCreatedImpl registered; the
     * push and update services are null-checked first.
     */
    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        viewPager.removeOnPageChangeListener(pageChangeListener);
        if (pushService != null) {
            pushService.getObserver().removePushCallback(pushCallback);
        }
        profileService.getNotifier().deleteObserver(profileObserver);
        if (updateService != null) {
            updateService.getListeners().removeCallback(updateCallback);
        }
    }

    /**
     * A single back press (repeat count 0) calls exit() and consumes the key; auto-repeated back
     * events and all other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }


    /**
     * Once initialized, becoming visible is forwarded only to the page the pager currently shows;
     * becoming hidden is not forwarded. The index check skips the call when the pager item lies
     * outside the list.
     */
    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        if (isInited() && isVisibleToUser) {
            int index = viewPager.getCurrentItem();
            if(index < fragments.size()) {
                fragments.get(viewPager.getCurrentItem()).setVisibleToUser(isVisibleToUser);
            }
        }
    }

    /**
     * 获取当前的Fragment
     */
    public Fragment getCurrentFragment() {
        // There is no bounds check here; this relies on the pager item staying within the four
        // pages.
        int currentIndex = viewPager.getCurrentItem();
        Fragment currentFragment = fragments.get(currentIndex);
        return currentFragment;
    }

    /**
     * Overridden as empty, so calls to notifyPageVisible on this fragment do nothing; the
     * superclass version runs only through dispatchPageVisible.
     */
    @Override
    protected void notifyPageVisible() {
    }

    /**
     * Handles tab-change broadcasts. A missing tabId reads as -1 and is ignored; a valid id moves
     * the pager, and onPageSelected then updates the tab views and icons.
     */
    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(BroadcastActions.friendAction);
        if (BroadcastActions.tabChangeAction.equals(action)) {
            int tabId = intent.getIntExtra("tabId", -1);
            if (tabId > -1) {
                viewPager.setCurrentItem(tabId);
            }
        }
    }

    /**
     * 设置未读条数
     */
    public void setUnreadCount(int count) {
        if (count > 0) {
            studyCenterHint.setVisibility(View.VISIBLE);
            studyCenterHint.setText(count + "");
            studyCenterHint.setTextSize(10);
        } else {
            studyCenterHint.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * setCurrentItem also fires onPageSelected when the page changes, which calls
     * updateTabSelection a second time; updateTabIcons returns early for the repeated index, so
     * the animations are not restarted.
     */
    public void selectTab(int index) {
        currentTab = index;
        if (isInited()) {
            viewPager.setCurrentItem(currentTab);
            updateTabSelection(currentTab);
        }
    }

    /**
     * Last tab whose start animation was played; it is -1 before the first selection, so no revert
     * animation runs the first time.
     */
    private int lastTabIndex = -1;
    /**
     * Sets the start drawable on the selected icon on every call (an out-of-range index sets
     * nothing), then returns if the index is unchanged. Otherwise the previous icon plays its
     * revert animation and the new one plays its start animation. Example: lastTabIndex 1 and
     * selectedIndex 3 play revertAnims[1] on the study center icon and startAnims[3] on the
     * profile icon, and lastTabIndex becomes 3.
     */
    private void updateTabIcons(int selectedIndex) {
        // 设置当前选中图标的开始动画
        for (int i = 0; i < tabIcons.length; i++) {
            if (i == selectedIndex) {
                tabIcons[i].setImageDrawable(startAnims[i]);
                break;
            }
        }
        if ((selectedIndex == lastTabIndex)) {
            return;
        }

        // 播放切换动画
        if (lastTabIndex >= 0 && lastTabIndex < tabIcons.length) {
            tabIcons[lastTabIndex].setImageDrawable(revertAnims[lastTabIndex]);
            if (!revertAnims[lastTabIndex].isRunning()) {
                revertAnims[lastTabIndex].start();
            }
        }
        if (selectedIndex >= 0 && selectedIndex < tabIcons.length) {
            if (!startAnims[selectedIndex].isRunning()) {
                startAnims[selectedIndex].start();
            }
        }
        lastTabIndex = selectedIndex;
    }

    /**
     * Marks exactly one tab view as selected and updates the icons. An index outside 0..3 still
     * sets currentTab but changes no views.
     */
    private void updateTabSelection(int index) {
        currentTab = index;
        switch (currentTab) {
            case 0:
                ocrTab.setSelected(true);
                studyCenterTab.setSelected(false);
                courseTab.setSelected(false);
                profileTab.setSelected(false);
                updateTabIcons(0);
                break;
            case 1:
                studyCenterTab.setSelected(true);
                profileTab.setSelected(false);
                courseTab.setSelected(false);
                ocrTab.setSelected(false);
                updateTabIcons(1);
                break;
            case 2:
                studyCenterTab.setSelected(false);
                courseTab.setSelected(true);
                profileTab.setSelected(false);
                ocrTab.setSelected(false);
                updateTabIcons(2);
                break;
            case 3:
                studyCenterTab.setSelected(false);
                profileTab.setSelected(true);
                courseTab.setSelected(false);
                ocrTab.setSelected(false);
                updateTabIcons(3);
                break;
            default:
                break;
        }
    }

    /**
     * onUpdateAvailable does nothing here. Every finished check calls loadDefaultData(2), whatever
     * its result or failReason.
     */
    private UpdateCallback updateCallback = new UpdateCallback() {

        @Override
        public void onUpdateAvailable(boolean hasUpdate, AppVersionResponse response) {
        }

        @Override
        public void onCheckResult(boolean result, int failReason) {
            loadDefaultData(2);
        }
    };

    /**
     * 收到推送
     */
    private PushCallback pushCallback = new PushCallback() {
        @Override
        public void onReceive(String message) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                PushInfo mPushInfo = new PushInfo(jsonObject);
                int pushId = mPushInfo.msgType;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fires for both swipes and setCurrentItem, so all tab updates from page changes pass through
     * onPageSelected.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // Syncs the tab views, then broadcasts the new index locally as
            // action_view_page_select with the extra index. It also tells the learn park page
            // whether it is now the selected tab and reports a manual page show named after the
            // selected page's class.
            updateTabSelection(arg0);
            Intent intent = new Intent("action_view_page_select");
            intent.putExtra("index", arg0);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);

            // 主动传递页面显示事件
            for(int i = 0; i < fragments.size(); i++) {
                BaseUIFragment fragment = fragments.get(i);
                if(i == arg0) {
                    if(fragment instanceof MainLearnParkUIFragment) {
                        ((MainLearnParkUIFragment)fragment).setTabSelected(true);
                    }
                    // growingIO 上报
                    GrowingIO.getInstance().manualPageShow(getActivity(), fragment.getClass().getSimpleName());
                } else {
                    if(fragment instanceof MainLearnParkUIFragment){
                        ((MainLearnParkUIFragment)fragment).setTabSelected(false);
                    }
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Collects the class names of pages that reported themselves visible. The set only grows and
     * ignores repeats, so the superclass notifyPageVisible first runs when the fourth distinct
     * page reports, and again on each later visible report because the size then stays at four.
     */
    private UIFragment.PageVisibleListener pageVisibleListener = new UIFragment.PageVisibleListener() {
        private HashSet<String> visibleFragments = new HashSet<String>();

        @Override
        public void onPageVisible(UIFragment fragment, boolean visible) {
            if (visible) {
                visibleFragments.add(fragment.getClass().getName());
                if (visibleFragments.size() == fragments.size()) {
                    dispatchPageVisible();
                }
            }
        }
    };

    private void dispatchPageVisible() {
        super.notifyPageVisible();
    }

    /**
     * Each tab selects its page and logs a click event. Tapping the study center tab while it is
     * already selected scrolls that page to the top and refreshes it instead.
     */
    private android.view.View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.rl_main_tabs_ocr:
                    selectTab(0);
                    StatLogger.logEvent("jz0073", null, false);
                    break;
                case R.id.rl_main_tabs_studycenter:
                    if (currentTab == 1) {
                        studyCenterFragment.scrollToTopAndRefresh();
                    } else {
                        selectTab(1);
                    }
                    StatLogger.logEvent("jz0005", null, false);
                    break;
                case R.id.rl_main_tabs_course:
                    selectTab(2);
                    StatLogger.logEvent("jz0006", null, false);
                    break;
                case R.id.rl_main_tabs_profile:
                    selectTab(3);
                    StatLogger.logEvent("jz0007", null, false);
                    break;
                default:
                    break;
            }
        }
    };
}

/*
 * Hosts the app's single fragment stack and sequences startup. onCreate warns when the channel
 * provider reports a non-official build, configures Umeng, and then waits on permissions. If all
 * permissions are granted, a splash fragment fills the main_splash container; otherwise a
 * permission dialog is shown, and its grant callback brings up the splash later. The splash's
 * start registers for update notices; its end shows the one-time introduction or goes straight to
 * home or login, which depends on the login service state. The login listener then routes each
 * login to account-linking screens or to the main fragment. Listeners are removed in onDestroy.
 */
package cn.cyvorio.rc.parent;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import cn.cyvorio.rc.parent.adapter.BooleanCallback;
import cn.cyvorio.rc.parent.util.ApkDownloadTask;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.login.CorrelateAccountBootUIFragment;
import cn.cyvorio.rc.parent.modules.login.CorrelateAccountFragment;
import cn.cyvorio.rc.parent.modules.login.IntroduceFragment;
import cn.cyvorio.rc.parent.modules.login.LoginPhoneUIFragment;
import cn.cyvorio.rc.parent.modules.login.SplashFragment;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.dialog.MessageDialog;
import cn.cyvorio.rc.parent.modules.xcoms.push.PushNotifier;
import cn.cyvorio.rc.parent.modules.xcoms.model.AppVersionResponse;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginListener;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xcoms.update.UpdateCallback;
import cn.cyvorio.rc.parent.modules.xcoms.update.UpdateService;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.services.permission.PermissionDialog;
import cn.cyvorio.rc.parent.services.permission.PermissionListener;
import cn.cyvorio.rc.parent.services.permission.PermissionService;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.collection.GrowingIO;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.service.ChannelProvider;
import com.cyvorio.rc.commons.xutils.DeviceUtils;

import java.io.File;

public class MainActivity extends NavigateActivity implements BooleanCallback {
    /**
     * Created in onCreate with this activity.
     */
    private ActivityRef analyticsHelper;
    /**
     * Replaced each time a download starts, then updated and dismissed by downloadListener
     * callbacks, which may arrive off the UI thread but are posted back to it.
     */
    private ProgressDialog progressDialog;
    private ChannelProvider versionChecker;
    /**
     * Stays null until the splash starts and calls registerBookListener, which is why
     * unregisterListeners checks it for null.
     */
    private UpdateService updateManager;
    private PermissionService permissionManager;
    /**
     * Assigned only when permissions were missing at startup; permissionListener.onGranted
     * dismisses or refreshes it.
     */
    private PermissionDialog permissionDialog;
    /**
     * Non-null only while the splash is attached; hideSplash uses it as a guard, so calling it
     * twice is harmless.
     */
    private SplashFragment splashFragment = null;

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        versionChecker = (ChannelProvider) getSystemService("com.cyvorio.security");
        analyticsHelper = new ActivityRef(this);

        // The dialog appears only when debug logging is off and the provider reports invalid.
        // Startup continues after it either way.
        if (!Logger2.isDebug() && !versionChecker.isValid()) {
            showNonOfficialDialog();
        }

        com.umeng.commonsdk.UMConfigure.init(this, "", AppUtils.getChannel(), 1, null);
        com.umeng.commonsdk.UMConfigure.setLogEnabled(Logger2.isDebug());

        if (Logger2.isDebug()) {
            Logger2.debug("umeng", "test key: " + DeviceUtils.getDeviceInfo(this));
        }

        // Automatic activity-duration tracking is off, so onResume and onPause report the page by
        // class name through onPageStart and onPageEnd.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
        com.umeng.analytics.MobclickAgent.setCatchUncaughtExceptions(false);

        permissionManager = (PermissionService) getSystemService("service_permission");
        // Registered before the permission check below, so grants made later through the dialog
        // arrive in permissionListener.
        permissionManager.getListeners().addListener(permissionListener);

        if (permissionManager.isAllGranted(this)) {
            showSplash();
        } else {
            showPermissionDialog();
        }

        IntentFilter intentFilter = new IntentFilter("");
        // Registered on the local broadcast channel and unregistered in onDestroy.
        MsgCenter.registerLocalReceiver(actionReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onResume(this);

        if (Logger2.isDebug()) Bugtags.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getSimpleName());
        com.umeng.analytics.MobclickAgent.onPause(this);

        if (Logger2.isDebug()) Bugtags.onPause(this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one, then passes it to the
        // root fragment if one exists.
        setIntent(intent);
        if (getRootFragment() != null) {
            getRootFragment().onNewIntent(intent);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (Logger2.isDebug()) Bugtags.onDispatchTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MsgCenter.unregisterLocalReceiver(actionReceiver);
        unregisterListeners();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isFinished = super.onKeyDown(keyCode, event);
        // The base class returns false when it did not consume the key. In that case a first,
        // non-repeated back press finishes the activity, lets Umeng record the process end, and
        // then kills the process through App.onSubProcessCreate. Auto-repeated back events are
        // ignored.
        if (!isFinished && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            //如果栈底只剩下一个fragmentd之后，再要退出，就直接退出App
            finish();

            com.umeng.analytics.MobclickAgent.onKillProcess(this);

            ((App) BaseApp.getAppContext()).onSubProcessCreate();

            isFinished = true;
        }
        return isFinished;
    }

    @SuppressLint("WrongConstant")
    private void registerBookListener() {
        // Called from the splash's onStart. The update service delivers results to bookListener,
        // which is removed again in unregisterListeners.
        updateManager = (UpdateService) getSystemService("cn.cyvorio.rc.parent_update");
        updateManager.getListeners().addCallback(bookListener);
    }

    private UIFragment.PageVisibleListener fragmentListener = new UIFragment.PageVisibleListener() {
        @Override
        public void onPageVisible(UIFragment context, boolean show) {
            // When the main fragment first becomes visible, the splash is removed if it is still
            // showing.
            if (show) {
                hideSplash();
            }
        }
    };

    // Reports the shown page to GrowingIO
    @Override
    public void showFragment(BaseFragment baseFragment) {
        super.showFragment(baseFragment);
        // Reports each fragment pushed through here, including the account-linking screens, to
        // GrowingIO under its simple class name.
        if (baseFragment != null && baseFragment.getClass() != null) {
            GrowingIO.getInstance().manualPageShow(this, baseFragment.getClass().getSimpleName());
        }
    }

    @Override
    public void removeFragment(BaseFragment baseFragment) {
        super.removeFragment(baseFragment);
        // Reads the top fragment after a 1000 ms delay, so the report reflects the stack after the
        // removal. For a MainFragment it reports the inner current fragment instead, and nothing
        // is reported if that is null.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseFragment baseFragment = getTopFragment();
                if (baseFragment instanceof MainFragment) {
                    MainFragment mainFragment = (MainFragment) baseFragment;
                    Fragment f = mainFragment.getCurrentFragment();
                    if (f != null) {
                        GrowingIO.getInstance().manualPageShow(MainActivity.this, f.getClass().getSimpleName());
                    }
                } else {
                    if (baseFragment != null) {
                        GrowingIO.getInstance().manualPageShow(MainActivity.this, baseFragment.getClass().getSimpleName());
                    }
                }
            }
        }, 1000);
    }

    private void unregisterListeners() {
        if (updateManager != null) {
            updateManager.getListeners().removeCallback(bookListener);
        }
        if (permissionManager != null) {
            permissionManager.getListeners().removeListener(permissionListener);
        }
        // The login service is looked up again here because no field holds it; accountListener was
        // added to it in showHomeOrLogin.
        LoginService imService = (LoginService) getSystemService("cn.cyvorio.rc.parent_login");
        if (imService != null) {
            imService.getDispatcher().removeListener(accountListener);
        }
    }

    private LoginListener accountListener = new LoginListener() {
        @Override
        public void onLogin(final UserItem user) {
            ((BaseApp) BaseApp.getAppContext()).setActivityConfig(MainActivity.this, user.toChatUser());

            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    // A user with no bound student has the stack cleared and goes to the linking
                    // guide if a student exists, or to the linking form if not. A bound user gets
                    // the main fragment first and then a stack clear, the same order onToggle
                    // uses.
                    if (!user.hasbindStudent) {
                        if (user.existStudent) {
                            removeAllFragments();
                            showCorrelateBootFragment();
                        } else {
                            removeAllFragments();
                            showCorrelateFragment();
                        }
                    }else{
                        showMainFragment();
                        removeAllFragments();
                    }
                }
            });
            onUserLogin(user.toChatUser());
        }

        @Override
        public void onLogout(UserItem user) {
            // Clears pending notifications before the stack is reset by showLoginFragment on the
            // UI thread.
            PushNotifier.cancelNotifications();
            ((BaseApp) BaseApp.getAppContext()).onActivityCreated(MainActivity.this);

            ThreadUtils.runOnUiThread(new Runnable() {
                public void run() {
                    showLoginFragment();
                }
            });

            onUserLogout();
        }
    };

    private SplashFragment.SplashCallback splashListener = new SplashFragment.SplashCallback() {

        @Override
        public void onStart() {
            // Update checks are listened for only from the splash start onward, so an update found
            // during the splash raises showUpdateDialog.
            registerBookListener();
        }

        @Override
        public void onEnd() {
            hideSplash();
            App.splashFinished = true;
            // The preference defaults to true, so the introduction appears until
            // IntroduceFragment's start button stores false.
            if (AppPrefs.getBooleanOrDefault("key_start_boot_introduce", true)) {
                showIntroduce();
            } else {
                showHomeOrLogin();
            }
        }
    };

    private UpdateCallback bookListener = new UpdateCallback() {
        @Override
        public void onUpdateAvailable(boolean isNewVersion, AppVersionResponse response) {
            // Shows the dialog whatever isNewVersion is; showUpdateDialog itself returns early if
            // the service holds no update info.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog();
                }
            });
        }

        @Override
        public void onCheckResult(boolean isNewVersion, int resultCode) {

        }
    };

    ApkDownloadTask.DownloadListener downloadListener = new ApkDownloadTask.DownloadListener() {
        @Override
        public void onStart() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDownloadProgress();
                }
            });
        }

        @Override
        public void onProgress(final int progress) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.setProgress(progress);
                    }
                }
            });
        }

        @Override
        public void onComplete() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }

        @Override
        public void onError() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    };

    private void showSplash() {
        // Makes the splash container visible and replaces its contents with a fresh
        // SplashFragment. commitAllowingStateLoss lets this run even after state has been saved,
        // for example when permissions are granted from the settings flow.
        if (!isFinishing()) {
            findViewById(R.id.main_splash).setVisibility(View.VISIBLE);

            splashFragment = (SplashFragment) BaseUIFragment.newFragment(this, SplashFragment.class);
            splashFragment.setAnimationType(AnimationType.ANIM_NONE);
            splashFragment.setListener(splashListener);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            VdsAgent.onFragmentTransactionReplace(fragmentTransaction, R.id.main_splash, splashFragment,
                    fragmentTransaction.replace(R.id.main_splash, splashFragment));
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void hideSplash() {
        if (!isFinishing() && splashFragment != null) {
            findViewById(R.id.main_splash).setVisibility(View.GONE);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.remove(splashFragment);
            fragmentTransaction.commitAllowingStateLoss();
            splashFragment = null;
        }
    }

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onGranted() {
            // Each grant re-checks the full set: only when every permission is granted does the
            // splash start and the dialog close; otherwise the dialog's list is refreshed.
            boolean isAllGranted = permissionManager.isAllGranted(MainActivity.this);
            if (isAllGranted) {
                showSplash();
                permissionDialog.dismiss();
            } else {
                permissionDialog.refreshList();
            }
        }

        @Override
        public void onDenied() {

        }

        // A permanent denial sends the user to the app's system settings page and closes this
        // activity.
        @Override
        public void onForeverDenied() {
            openAppSettings(MainActivity.this);
            finish();
        }
    };

    /**
     * Set as root, replacing whatever was there. Its start button marks the introduction as seen
     * and continues to home or login.
     */
    private void showIntroduce() {
        IntroduceFragment introduceFragment = (IntroduceFragment) BaseUIFragment
                .newFragment(MainActivity.this, IntroduceFragment.class);
        introduceFragment.setAnimationType(AnimationType.ANIM_NONE);
        introduceFragment.setStartListener(new IntroduceFragment.StartListener() {
            @Override
            public void onStart() {
                AppPrefs.putBoolean("key_start_boot_introduce", false);
                showHomeOrLogin();
            }
        });
        setRootFragment(introduceFragment);
    }

    private void showMainFragment() {
        MainFragment mainFragment = (MainFragment) BaseUIFragment.newFragment(this, MainFragment.class);
        mainFragment.setAnimationType(AnimationType.ANIM_NONE);
        // Lets the main fragment hide the splash once it becomes visible.
        mainFragment.setUIFragmentListener(fragmentListener);
        setRootFragment(mainFragment);
    }

    private void showLoginFragment() {
        //清空fragment栈
        removeAllFragments();
        // The stack is cleared first, so login is the only fragment left.
        BaseUIFragment loginFragment = BaseUIFragment.newFragment(this, LoginPhoneUIFragment.class);
        loginFragment.setAnimationType(AnimationType.ANIM_NONE);
        setRootFragment(loginFragment);
    }

    private void showCorrelateBootFragment() {
        CorrelateAccountBootUIFragment uiFragment = (CorrelateAccountBootUIFragment) BaseUIFragment.newFragment(this, CorrelateAccountBootUIFragment.class);
        uiFragment.setAnimationType(AnimationType.ANIM_NONE);
        // Pushed with showFragment rather than set as root, so it stacks and is reported to
        // GrowingIO.
        showFragment(uiFragment);
    }

    private void showCorrelateFragment() {
        CorrelateAccountFragment uiFragment = (CorrelateAccountFragment) BaseUIFragment.newFragment(this, CorrelateAccountFragment.class);
        uiFragment.setAnimationType(AnimationType.ANIM_NONE);
        showFragment(uiFragment);
    }

    private void showHomeOrLogin() {
        LoginService imService = (LoginService) getSystemService("cn.cyvorio.rc.parent_login");
        // A logged-in user is reported through onUserLogin and gets the main fragment; any other
        // case, including a missing login service, shows login. accountListener is added whenever
        // the service exists, so later logins and logouts navigate.
        if (imService != null && imService.isLoggedIn()) {
            onUserLogin(imService.getUser().toChatUser());
            showMainFragment();
        } else {
            showLoginFragment();
        }
        if (imService != null) {
            imService.getDispatcher().addListener(accountListener);
        }
    }

    private void showUpdateDialog() {
        // Reads the update info several times. The button handler checks it again because the
        // handler runs later, when the service may no longer hold it.
        if (updateManager.getUpdateInfo() != null) {
            MessageDialog dialog = DialogHelper.showConfirmDialog(this, "", updateManager.getUpdateInfo().description, "", "", new DialogFragment.ButtonListener() {
                @Override
                public void onButtonClick(DialogFragment<?> dialog, int index) {
                    if (index == 0) {
                        if (updateManager == null || updateManager.getUpdateInfo() == null) {
                            dialog.dismiss();
                            return;
                        }

                        ApkDownloadTask task = new ApkDownloadTask();
                        task.setDownloadListener(downloadListener);

                        // The APK path is built from the version string; version "2.1" becomes
                        // "<external storage>/download/2.1.apk". The URL and path are passed to
                        // the task as its two arguments.
                        final File fu = new File(Environment.getExternalStorageDirectory(),
                                "/download/" + updateManager.getUpdateInfo().version + ".apk");

                        task.execute(new String[]{updateManager.getUpdateInfo().downloadUrl, fu.getAbsolutePath()});

                        dialog.dismiss();

                        /* 强制升级 */
                        if (2 == updateManager.getUpdateInfo().type) {
                            // With update type 2, the activity finishes after the download starts.
                            // On the other button, type 2 kills the process through
                            // App.onSubProcessCreate.
                            finish();
                        }

                        Toast toast = Toast.makeText(MainActivity.this, "正在下载新版本，请稍候！", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else {
                        /* 强制升级 */
                        if (2 == updateManager.getUpdateInfo().type) {
                            ((App) BaseApp.getAppContext()).onSubProcessCreate();
                            finish();
                        }

                        dialog.dismiss();
                    }
                }
            });

            // Both outside touches and the back key are disabled, so the dialog closes only
            // through a button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.disableBackKey();
            dialog.show(null);
        }
    }

    private void showDownloadProgress() {
        // Closes any earlier progress dialog so only one is shown, then builds a horizontal bar
        // from 0 to 100 that the user cannot cancel.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("");
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        VdsAgent.showDialog((Dialog) progressDialog);
    }

    private void showNonOfficialDialog() {
        DialogFragment dialog = DialogHelper.showConfirmDialog(MainActivity.this, "", "您使用的星河学堂非官方正版，请前往官网下载！", "", "", new DialogFragment.ButtonListener() {
            @Override
            public void onButtonClick(DialogFragment<?> dialog, int index) {
                // The first button opens a VIEW intent and leaves the dialog up; the other button
                // closes the dialog and finishes the activity. Outside touches are ignored, but
                // the back key is not disabled.
                if (index == 0) {
                    Uri uri = Uri.parse("");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show(null);
    }

    @Override
    public void onToggle(boolean isJump) {
        // isJump is ignored; the main fragment is shown and the stack is cleared, matching the
        // bound-user login path.
        showMainFragment();
        //清空fragment栈
        removeAllFragments();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the permission service, which reports back through
        // permissionListener.
        permissionManager.handleRequestResult(this, requestCode, permissions, grantResults);
    }

    private void showPermissionDialog() {
        permissionDialog = FrameDialog.createDialog(this,
                PermissionDialog.class, 32, null);
        permissionDialog.show((BaseUIFragment) getTopFragment());
    }

    private void openAppSettings(Context context) {
        // Opens the system details page for this package via a "package:" URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * 本地广播接收器
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Intents with no action are dropped before the action is compared.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            if (intent.getAction().equals("")) {
                //清空Fragment栈
                removeAllFragments();
            }
        }
    };
}

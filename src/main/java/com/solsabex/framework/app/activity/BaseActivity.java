/*
 * Base activity that gives every screen a titleless, portrait-locked window with the soft keyboard
 * hidden and the layout panned when the keyboard shows, and logs each lifecycle step. Its
 * getSystemService asks the framework's service locator first and falls back to the platform.
 * Lifecycle overrides call super before their own work, and the resumed flag is true only between
 * onResume and onPause.
 */
package com.solsabex.framework.app.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.solsabex.framework.annotation.NotProguard;
import com.solsabex.framework.app.activity.config.ActivityModule;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.ServiceLocator;
import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.utils.BaseApp;

@NotProguard
public class BaseActivity extends FragmentActivity {
    private boolean baseContextSet = false;
    private boolean resumed = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        if (baseContextSet && this.getBaseContext() != null) {
            log("Base context already set");
            return;
        }
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window is set up after super.onCreate, so a subclass must call setContentView after
        // its super.onCreate, since requestWindowFeature has to run before content is added.
        super.onCreate(savedInstanceState);
        configureWindow();
        log(getClass().getSimpleName() + "|msg:onCreate");

    }

    /**
     * Subclasses may override this to change the window setup; an override that skips super keeps
     * the title bar and allows rotation.
     */
    protected void configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);      // 不显示Title

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // 禁止横屏

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);         // 隐藏软键盘，弹出时平移布局

    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        log(getClass().getSimpleName() + "|msg:onResume");
    }


    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        log(getClass().getSimpleName() + "|msg:onPause");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        log(getClass().getSimpleName() + "|msg:onDestroy");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any Throwable from the platform's state save is dropped, so the activity goes on running
        // even if its state was not saved.
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable err) {
            // 忽略保存状态时的异常
        }
    }


    @Override
    public Object getSystemService(String name) {
        // A locator service with the same name takes precedence over the platform's; a missing
        // locator or a null result falls through to super.
        Object service;
        ServiceLocator serviceLocator = ServiceManager.getInstance().getLocator();
        if (serviceLocator != null) {
            service = serviceLocator.getService(name);
            if (service != null) {
                return service;
            }
        }

        return super.getSystemService(name);
    }

    public void log(String msg) {
        Logger2.e(getClass().getSimpleName(), msg);
    }

    /**
     * 注册Activity配置
     */
    public void registerModule(ActivityModule config) {
        ((BaseApp) BaseApp.getAppContext()).setActivityConfig(this, config);
    }

    /**
     * 反注册当前Activity
     */
    public void unregisterActivity() {
        ((BaseApp) BaseApp.getAppContext()).onActivityCreated(this);
    }
}

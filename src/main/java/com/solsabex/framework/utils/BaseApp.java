/*
 * Application base class that records static contexts and decides whether the current process
 * counts as "main". It keeps a static activity configuration. It also routes getSystemService
 * through the framework's service locator before falling back to the platform.
 */
package com.solsabex.framework.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.solsabex.framework.app.activity.config.ActivityModule;
import com.solsabex.framework.service.ServiceLocator;
import com.solsabex.framework.service.ServiceManager;

public class BaseApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Set in every process; mainContext is set only in the main process.
        appContext = this;

        // 如果是Main进程，则作为主Context
        if (isMainProcess()) {
            mainContext = this;

            onMainProcessCreate();
        }
    }

    public static Context getAppContext() {
        // In the main process both fields refer to this same object; before onCreate both are
        // null.
        if (mainContext != null) {
            return mainContext;
        }

        return appContext;
    }

    /**
     * The application object (null before onCreate).
     */
    public static BaseApp getApp() {
        return (BaseApp) getAppContext();
    }

    /**
     * The signed-in user's settings, as set through setActivityConfig.
     */
    public static ActivityModule getUserInfo() {
        // Returns the same value as getActivityConfig.
        return activityConfig;
    }

    public static ActivityModule getActivityConfig() {
        return activityConfig;
    }


    public void onMainProcessCreate() {
    }

    public void onSubProcessCreate() {

    }

    public void setActivityConfig(Activity activity, ActivityModule activityModule) {
        // The activity argument is not used; the module is stored statically and shared by all
        // callers.
        BaseApp.activityConfig = activityModule;
    }

    public void onActivityCreated(Activity activity) {
    }

    public String[] getMainProcessNames() {
        return null;
    }

    public boolean isMainProcess() {
        String[] mainProcessNames = getMainProcessNames();
        // With no names configured, every process counts as main.
        if (mainProcessNames == null || mainProcessNames.length == 0) {
            return true;
        }

        String curProcessName = ProcessUtils.getProcessName(this);
        boolean isMainProcess = false;
        // Compares the current process name against each configured name, for example {"com.app",
        // "com.app:push"} in process "com.app:push" gives true.
        for (int i = 0; i < mainProcessNames.length; i++) {
            if (mainProcessNames != null && mainProcessNames[i].equals(curProcessName)) {
                isMainProcess = true;
                break;
            }
        }

        return isMainProcess;
    }

    @Override
    public Object getSystemService(String name) {
        ServiceManager mgr = ServiceManager.getInstance();
        ServiceLocator locator = mgr.getLocator();
        // A service registered with the locator under the same name shadows the platform service;
        // only a null result falls through.
        if (locator != null) {
            Object svs = locator.getService(name);
            if (svs != null) {
                return svs;
            }
        }

        return super.getSystemService(name);
    }

    private static Context mainContext;
    private static Context appContext;

    private static ActivityModule activityConfig;
}

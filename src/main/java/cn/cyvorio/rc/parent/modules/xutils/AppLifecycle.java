/*
 * Holds one shared instance that, once registered with the Application, counts activities between
 * onStart and onStop. The registered flag makes init run its registration only once. startedCount
 * goes up on each start and down on each stop.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities from the Application so the app knows whether it is in the
 * foreground.
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final AppLifecycle instance = new AppLifecycle();

    private boolean registered;
    /**
     * Number of activities started and not yet stopped. It never goes below zero.
     */
    private int startedCount;

    public static AppLifecycle getInstance() {
        return instance;
    }

    /**
     * Registers once with the application; later calls do nothing.
     */
    public void init(Application application) {
        // A null application leaves the instance unregistered, so a later call with a real
        // application still registers.
        if (application == null || registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Guards against stops whose matching start came before registration, for example when
        // init runs while an activity is already started.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}

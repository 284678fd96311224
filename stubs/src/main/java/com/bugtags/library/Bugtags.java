// Stand-in for the Bugtags SDK's com.bugtags.library.Bugtags (bugtags-lib, not served).
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

import com.bugtags.library.obfuscated.AndroidAgentImpl;

/**
 * Crash and issue reporter entry point; it keeps the agent and sends nothing.
 */
public class Bugtags {
    private static AndroidAgentImpl agent;

    public static synchronized void start(String appKey, Application application, int invocationEvent) {
        if (agent == null) {
            agent = new AndroidAgentImpl(appKey, invocationEvent, new BugtagsOptions());
        }
    }

    /**
     * These lifecycle and touch hooks are empty in this stub. The Bugtags SDK uses them to follow
     * the shown activity and its touches.
     */
    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}

// Stand-in for the lanvatia speech-evaluation SDK's com.lanvatia.cube.util.logger.Logger2 (vendor SDK, not served).
package com.lanvatia.cube.util.logger;

import android.util.Log;

/**
 * SDK log: an optional throwable and a message.
 */
public class Logger2 {
    private static final String TAG = "lanvatia";

    public static void d(Throwable t, String msg) {
        Log.d(TAG, msg, t);
    }

    public static void i(Throwable t, String msg) {
        Log.i(TAG, msg, t);
    }

    public static void w(Throwable t, String msg) {
        Log.w(TAG, msg, t);
    }

    public static void e(Throwable t, String msg) {
        Log.e(TAG, msg, t);
    }
}

// Stand-in for the Bugtags SDK's com.bugtags.library.obfuscated.LogUtil (bugtags-lib, not served).
package com.bugtags.library.obfuscated;

import android.util.Log;

/**
 * Debug log of the SDK.
 */
public class LogUtil {
    private static final String TAG = "Bugtags";

    public static void d(String message, Object... args) {
        StringBuilder sb = new StringBuilder(String.valueOf(message));
        for (Object arg : args) {
            sb.append(' ').append(arg);
        }
        Log.d(TAG, sb.toString());
    }
}

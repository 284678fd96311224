// Stand-in for Ping++'s com.pingplusplus.android.PingppLog (pingpp-core, not served).
package com.pingplusplus.android;

/**
 * Log switch of the payment SDK.
 */
public class PingppLog {
    public static boolean DEBUG = false;
}

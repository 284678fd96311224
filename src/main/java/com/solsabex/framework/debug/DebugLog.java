package com.solsabex.framework.debug;

import com.solsabex.framework.log.LogUtil;

/**
 * Debug-only log line; written only while Logger2's debug switch is on.
 */
public class DebugLog {
    public static void log(String msg) {
        // Goes through Logger2.log, so nothing is written while debug is off.
        LogUtil.log(msg);
    }
}

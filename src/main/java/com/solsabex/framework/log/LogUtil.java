/*
 * Static shortcuts that each forward to one Logger2 method: log, d and debug are dropped unless
 * debug is on, while i, info and e are filtered only by the log level; isDebug reports Logger2's
 * switch.
 */
package com.solsabex.framework.log;

/**
 * Short-named log calls; all go through Logger2 and follow its debug switch and level.
 */
public class LogUtil {
    public static boolean isDebug() {
        return Logger2.isDebug();
    }

    public static void log(String msg) {
        Logger2.log(msg);
    }

    public static void log(String tag, Object msg) {
        Logger2.log(tag, msg);
    }

    public static void i(String tag, Object msg) {
        Logger2.info(tag, msg);
    }

    public static void info(String tag, Object msg) {
        Logger2.info(tag, msg);
    }

    public static void d(String tag, Object msg) {
        Logger2.d(tag, msg);
    }

    public static void debug(String tag, Object msg) {
        Logger2.debug(tag, msg);
    }

    public static void e(String tag, Object msg) {
        Logger2.e(tag, msg);
    }
}

package com.solsabex.framework.log;

import android.util.Log;

/**
 * Framework log facade over android.util.Log. Messages below the set level are dropped; debug-only
 * output (log, debug, d) is written only while debug is on.
 */
public class Logger2 {
    /**
     * Off by default, so debug-only output is dropped until setDebug(true).
     */
    private static boolean debug = false;
    /**
     * Levels at or above this pass; e.g. WARN drops INFO and DEBUG but keeps WARN and ERROR.
     */
    private static int logLevel = Log.VERBOSE;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * @param level one of android.util.Log's levels (VERBOSE .. ASSERT)
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void log(String msg) {
        log("Logger2", msg);
    }

    public static void log(String tag, Object msg) {
        if (debug) {
            // Debug output must pass both the switch and the level check in print.
            print(Log.DEBUG, tag, msg);
        }
    }

    public static void debug(String tag, Object msg) {
        if (debug) {
            print(Log.DEBUG, tag, msg);
        }
    }

    public static void d(String tag, Object msg) {
        if (debug) {
            print(Log.DEBUG, tag, msg);
        }
    }

    public static void info(String tag, Object msg) {
        print(Log.INFO, tag, msg);
    }

    public static void i(String tag, Object msg) {
        print(Log.INFO, tag, msg);
    }

    public static void w(String tag, Object msg) {
        print(Log.WARN, tag, msg);
    }

    public static void e(String tag, Object msg) {
        print(Log.ERROR, tag, msg);
    }

    /**
     * Logs an error with its exception under the message as tag.
     */
    public static void e(Throwable e, String msg) {
        logException(msg, e);
    }

    public static void logException(String tag, Throwable e) {
        // Exceptions are kept unless the level is above ERROR, e.g. ASSERT. The message is empty
        // and the stack trace carries the content.
        if (logLevel <= Log.ERROR) {
            Log.e(tag == null ? "" : tag, "", e);
        }
    }

    private static void print(int level, String tag, Object msg) {
        if (level < logLevel) {
            return;
        }
        // String.valueOf gives any object its toString text and a null message "null".
        Log.println(level, tag == null ? "" : tag, String.valueOf(msg));
    }
}

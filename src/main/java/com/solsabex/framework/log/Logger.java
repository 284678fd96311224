/*
 * Static forwarders to Logger2: both d forms are debug-only, and d(msg) uses the tag Logger;
 * log(msg) turns null into the text "null" before the debug-only Logger2.log.
 */
package com.solsabex.framework.log;

/**
 * Another short log facade over Logger2.
 */
public class Logger {
    public static void d(String msg) {
        Logger2.d("Logger", msg);
    }

    public static void d(String tag, Object msg) {
        Logger2.d(tag, msg);
    }

    public static void i(String tag, Object msg) {
        Logger2.i(tag, msg);
    }

    public static void w(String tag, Object msg) {
        Logger2.w(tag, msg);
    }

    public static void e(String tag, Object msg) {
        Logger2.e(tag, msg);
    }

    public static void log(Object msg) {
        Logger2.log(String.valueOf(msg));
    }
}

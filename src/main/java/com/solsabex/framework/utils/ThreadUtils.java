package com.solsabex.framework.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on the main thread (now when already there, or posted) or on a shared background pool.
 */
public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * A handler of the main looper, made per call so it always uses the current main looper.
     */
    private static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /**
     * Always posts, so the runnable runs after the current main-thread work.
     */
    public static void postOnUiThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void postToUiThread(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void postToUiThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the work on a background thread.
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

package com.solsabex.framework.utils;

import com.solsabex.framework.config.FrameworkConfig;

/**
 * Prepares the framework once the application context exists: its home directory (image and
 * audio caches live under it).
 */
public class SdkInitializer {
    public static void init() {
        if (BaseApp.getAppContext() != null) {
            FrameworkConfig.getInstance().getHomeDir();
        }
    }
}

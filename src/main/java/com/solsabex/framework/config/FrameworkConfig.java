package com.solsabex.framework.config;

import android.content.Context;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/**
 * Framework-wide settings: the debug switch (from ApiConfig) and the home directory for caches,
 * the app's external files dir or, without one, its internal files dir.
 */
public class FrameworkConfig {
    private static FrameworkConfig instance = new FrameworkConfig();

    public static FrameworkConfig getInstance() {
        return instance;
    }

    /**
     * Reads ApiConfig on each call, so a later debug-mode change applies at once.
     */
    public boolean isDebug() {
        return ApiConfig.getInstance().isDebugMode();
    }

    public File getHomeDir() {
        Context context = BaseApp.getAppContext();
        // null when external storage is unavailable; the internal files dir is then used.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

package cn.cyvorio.rc.parent.modules.xutils;

import cn.cyvorio.rc.parent.util.ServerConfig;

import com.solsabex.framework.utils.AppPrefs;

/**
 * App-wide preference values read by the debug and OCR pages.
 */
public class AppPreferences {

    /** The key App reads at start to choose the server mode. */
    private static final String KEY_ONLINE_MODE = "debug_online_mode";

    /**
     * The saved server mode (0 qa, 1 testing, 2 official), or the current mode when none is saved.
     */
    public static int getOnlineMode() {
        // Until a mode is saved, this returns the mode ServerConfig is running with, so the debug
        // page shows the current setting.
        return AppPrefs.getIntOrDefault(KEY_ONLINE_MODE, ServerConfig.getOnlineMode());
    }

    /**
     * Saves the server mode; it takes effect at the next start.
     */
    public static void setOnlineMode(int mode) {
        // Only the stored value changes; ServerConfig keeps its current mode.
        AppPrefs.putInt(KEY_ONLINE_MODE, mode);
    }

    public static String getStringValue(String key) {
        return AppPrefs.getString(key);
    }

    public static void setStringValue(String key, String value) {
        AppPrefs.putString(key, value);
    }
}

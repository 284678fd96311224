package com.solsabex.framework.utils;

/**
 * Preference reads under the name some callers use; backed by AppPrefs.
 */
public class PreferencesUtils {
    public static int getInt(String key) {
        return AppPrefs.getInt(key);
    }
}

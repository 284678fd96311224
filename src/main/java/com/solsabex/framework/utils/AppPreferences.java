package com.solsabex.framework.utils;

/**
 * String preferences under the name some callers use; backed by AppPrefs.
 */
public class AppPreferences {
    public static String getStringValue(String key) {
        return AppPrefs.getString(key);
    }

    public static void setStringValue(String key, String value) {
        AppPrefs.putString(key, value);
    }
}

/*
 * Reads and writes string values in one private SharedPreferences file that every SDK class
 * shares; writes go through apply(), so the in-memory value changes at once and the disk write
 * follows asynchronously.
 */
package com.velvalix.booksdk;

import android.content.Context;

/**
 * SDK 自己的偏好设置
 */
public class PreferenceUtil {
    private static final String NAME = "velvalix_booksdk";

    public static String getSharePref(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putSharePref(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}

/*
 * Process-wide singleton over one private SharedPreferences file, exposed through static typed get
 * and put helpers. Every key is prefixed before it is stored. Each write commits at once, and
 * reads fall back to fixed or caller-given defaults when a key is missing.
 */
package com.solsabex.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private SharedPreferences preferences;
    /**
     * One editor is reused for every write; each put is followed by commit, so nothing stays
     * pending between calls.
     */
    private SharedPreferences.Editor editor;

    private static AppPrefs instance;
    private static String prefName = "app_base_pref";
    /**
     * With the empty prefix, a key "token" is stored as "_token".
     */
    private static String keyPrefix = "";

    private AppPrefs(Context context) {
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * 取单件实例
     */
    public synchronized static AppPrefs getInstance() {
        if (instance == null) {
            // Needs BaseApp.getAppContext to be set, i.e. the application's onCreate must already
            // have run.
            instance = new AppPrefs(BaseApp.getAppContext());
        }

        return instance;
    }

    /**
     * 取单件实例
     */
    public static AppPrefs getSharedInstance() {
        return getInstance();
    }

    private String prefixKey(final String key) {
        return keyPrefix + "_" + key;
    }

    /**
     * String
     */
    private String readString(final String key) {
        return preferences.getString(prefixKey(key), "");
    }

    /**
     * String
     */
    private void writeString(final String key, final String value) {
        // commit writes synchronously, so the value is on disk when this returns.
        editor.putString(prefixKey(key), value).commit();
    }

    /**
     * Int
     */
    private int readInt(final String key, int defaultValue) {
        return preferences.getInt(prefixKey(key), defaultValue);
    }

    /**
     * int
     */
    private void writeInt(final String key, final int value) {
        editor.putInt(prefixKey(key), value).commit();
    }

    /**
     * long
     */
    private long readLong(final String key) {
        // A missing long reads as -1.
        return preferences.getLong(prefixKey(key), -1);
    }

    /**
     * long
     */
    private void writeLong(final String key, final long value) {
        editor.putLong(prefixKey(key), value).commit();
    }

    /**
     * boolean
     */
    private boolean readBoolean(final String key, boolean defaultValue) {
        return preferences.getBoolean(prefixKey(key), defaultValue);
    }

    /**
     * boolean
     */
    private void writeBoolean(final String key, final boolean defaultValue) {
        editor.putBoolean(prefixKey(key), defaultValue).commit();
    }


    //--------------  常用的key-value提供出来

    public static void putInt(String key, int value) {
        AppPrefs.getSharedInstance().writeInt(key, value);
    }

    /**
     * A missing key and a stored -1 both read as -1; use getIntOrDefault to tell them apart.
     */
    public static int getInt(String key) {
        return AppPrefs.getSharedInstance().readInt(key, -1);
    }

    /**
     * 找不到的时候直接读defaultValue
     */
    public static int getIntOrDefault(String key, int defaultValue) {
        return AppPrefs.getSharedInstance().readInt(key, defaultValue);
    }

    public static void putString(String key, String value) {
        AppPrefs.getSharedInstance().writeString(key, value);
    }

    public static String getString(String key) {
        // A missing string reads as the empty string, never null.
        return AppPrefs.getSharedInstance().readString(key);
    }

    public static void putBoolean(String key, boolean value) {
        AppPrefs.getSharedInstance().writeBoolean(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * 找不到的时候直接读defaultValue
     */
    public static boolean getBooleanOrDefault(String key, boolean defaultValue) {
        return AppPrefs.getSharedInstance().readBoolean(key, defaultValue);
    }

    /**
     * The value is unboxed on the write, so it must not be null.
     */
    public static void putLong(String key, Long value) {
        AppPrefs.getSharedInstance().writeLong(key, value);
    }

    /**
     * The long read is boxed, so a missing key gives -1, not null.
     */
    public static Long getLong(String key) {
        return AppPrefs.getSharedInstance().readLong(key);
    }
}

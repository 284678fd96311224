package com.cyvorio.rc.ocr.scanthing.cache;

import android.content.Context;

import com.solsabex.framework.utils.BaseApp;

import java.io.File;

/**
 * Locates the app's cache folder (external when mounted, internal otherwise) and the city list
 * cached in it.
 */
public class CityCacheLocator {

    private static final String CITY_CACHE_NAME = "city.json";

    public static String getCacheDir() {
        Context context = BaseApp.getAppContext();
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when external storage is unavailable; the internal
        // cache dir is used then.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * The cached copy of the bundled city.json; CityLoader falls back to the asset when it is absent.
     */
    public static File getCityCacheFile() {
        // This only builds the path; the file may not exist.
        return new File(getCacheDir(), CITY_CACHE_NAME);
    }
}

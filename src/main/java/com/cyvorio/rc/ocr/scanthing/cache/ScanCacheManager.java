package com.cyvorio.rc.ocr.scanthing.cache;

import android.graphics.Bitmap;

/**
 * Holds the picture of the current check result, shared between the scan view and the result
 * pages, until the result screen clears it.
 */
public class ScanCacheManager {

    private static ScanCacheManager instance;

    private Bitmap cachedBitmap;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized ScanCacheManager getInstance() {
        if (instance == null) {
            instance = new ScanCacheManager();
        }
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        // Only one bitmap is held; a new one replaces the reference to the previous one.
        this.cachedBitmap = bitmap;
    }

    public Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    /**
     * Drops the reference only; the scan view owns the bitmap and recycles it itself.
     */
    public void clear() {
        cachedBitmap = null;
    }
}

package com.solsabex.framework.imageloader.core;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Where a loaded image goes: its decode size, identity and the setters the loader calls.
 */
public interface ImageTarget {
    /**
     * Decode width in pixels; zero or less makes ImageLoader keep the original width.
     */
    int getWidth();

    int getHeight();

    /** The view shown, or null for a target without one. */
    View getView();

    /** A recycled target gets no more images. */
    boolean isRecycled();

    /** Targets with the same id stand for the same place. */
    int getTargetId();

    /**
     * Handed back to the load listener to tell which target a result belongs to.
     */
    Object getTag();

    /** Placeholder or error image. */
    void setDrawable(Drawable drawable);

    /**
     * Gets the rounded copy when radii were given.
     */
    void setBitmap(Bitmap bitmap, ImageRequest request);
}

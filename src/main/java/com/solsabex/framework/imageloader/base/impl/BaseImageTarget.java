/*
 * ImageTarget without a view, for loads whose result is used only through the listener. Its decode
 * size is the display's full pixel width and height, read from the context on each call. It is
 * never recycled, so the loader always reaches setBitmap, which, like setDrawable, does nothing
 * here. Its tag is null and its id is its hashCode.
 */
package com.solsabex.framework.imageloader.base.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.solsabex.framework.imageloader.core.ImageRequest;
import com.solsabex.framework.imageloader.core.ImageTarget;

/**
 * A target with no view: it decodes at screen size and keeps nothing; callers get the bitmap
 * through the load listener.
 */
public class BaseImageTarget implements ImageTarget {
    private final Context context;

    public BaseImageTarget(Context context) {
        this.context = context;
    }

    @Override
    public int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public boolean isRecycled() {
        return false;
    }

    @Override
    public int getTargetId() {
        return hashCode();
    }

    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public void setDrawable(Drawable drawable) {
    }

    @Override
    public void setBitmap(Bitmap bitmap, ImageRequest request) {
    }
}

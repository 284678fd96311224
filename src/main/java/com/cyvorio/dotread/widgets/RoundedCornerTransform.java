/*
 * Image-loader target that wraps each loaded bitmap in a support-library RoundedBitmapDrawable and
 * sets that drawable on the ImageView in place of the raw bitmap, with the corner radius fixed
 * when the target is built.
 */
package com.cyvorio.dotread.widgets;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.core.ImageRequest;
import com.solsabex.framework.imageloader.core.target.ImageViewTarget;

/**
 * Load target that shows the bitmap with all four corners rounded by the given radius in px.
 */
public class RoundedCornerTransform extends ImageViewTarget {

    private final int cornerRadius;

    public RoundedCornerTransform(ImageView imageView, int cornerRadius) {
        super(imageView.getContext(), imageView);
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void setBitmap(Bitmap bitmap, ImageRequest request) {
        // A null view or bitmap returns early, so the ImageView keeps whatever it showed before
        // rather than being cleared.
        if (imageView == null || bitmap == null) {
            return;
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        // The radius is in px; 0 gives square corners.
        drawable.setCornerRadius(cornerRadius);
        imageView.setImageDrawable(drawable);
    }
}

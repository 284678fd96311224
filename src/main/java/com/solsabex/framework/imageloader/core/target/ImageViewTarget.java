/*
 * Adapts an ImageView to the ImageTarget interface so the loader can size, identify and fill it.
 * Size queries fall back to the screen's display metrics, and each setter does nothing when no
 * view was given.
 */
package com.solsabex.framework.imageloader.core.target;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.core.ImageRequest;
import com.solsabex.framework.imageloader.core.ImageTarget;

public class ImageViewTarget implements ImageTarget
{
    private Context context;

    protected ImageView imageView;

    public ImageViewTarget(Context paramContext,
                           ImageView paramImageView)
    {
        this.context = paramContext;
        this.imageView = paramImageView;
    }

    @Override
    public int getWidth() {
        // A null view or one not yet measured reports 0 here, so the full screen width is returned
        // instead.
        if (this.imageView == null || this.imageView.getMeasuredWidth() == 0){
            return context.getResources().getDisplayMetrics().widthPixels;
        }else {
            return this.imageView.getMeasuredWidth();
        }
    }

    @Override
    public int getHeight() {
        // The same fallback applies to height, using the screen height in pixels.
        if (this.imageView == null || this.imageView.getMeasuredHeight() == 0){
            return context.getResources().getDisplayMetrics().heightPixels;
        }else {
            return this.imageView.getMeasuredHeight();
        }
    }

    @Override
    public View getView() {
        return this.imageView;
    }

    @Override
    public boolean isRecycled() {
        return false;
    }

    @Override
    public int getTargetId() {
        // Targets wrapping the same view share an id. Without a view, the target's own identity
        // hash is used.
        if (this.imageView == null){
            return super.hashCode();
        }else {
            return this.imageView.hashCode();
        }
    }

    @Override
    public Object getTag() {
        Object localObject = null;
        if (this.imageView != null)
            localObject = this.imageView.getTag();
        return localObject;
    }

    @Override
    public void setDrawable(Drawable paramDrawable) {
        // Both setters skip silently when the view is null.
        if (this.imageView != null)
            this.imageView.setImageDrawable(paramDrawable);
    }

    @Override
    public void setBitmap(Bitmap paramBitmap, ImageRequest paramImageRequest) {
        if (this.imageView != null)
            this.imageView.setImageBitmap(paramBitmap);
    }
}

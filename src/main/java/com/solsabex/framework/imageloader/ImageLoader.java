/*
 * Loads images through Glide in two ways: loadBitmap blocks until the bitmap is decoded, and
 * displayImage posts the request to the main thread and answers through a SimpleTarget callback.
 * Both take the decode size from the given size or target, using SIZE_ORIGINAL for a missing or
 * non-positive side. In the async path, a positive radius on either axis makes round draw a
 * rounded copy before the target and listener get it. Glide is always given the application
 * context, so loads follow the app's lifecycle rather than an activity's.
 */
package com.solsabex.framework.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solsabex.framework.imageloader.core.ImageLoadListener;
import com.solsabex.framework.imageloader.core.ImageRequest;
import com.solsabex.framework.imageloader.core.ImageSize;
import com.solsabex.framework.imageloader.core.ImageTarget;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.ThreadUtils;

/**
 * Loads images over Glide into targets, rounding the corners when radii are given, and tells the
 * listener with the bitmap (null on failure) and the target's tag.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * Loads the bitmap on the calling thread, which must not be the main thread; null on failure.
     * Without a size the original size is kept.
     */
    public Bitmap loadBitmap(Context context, String url, ImageSize size) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Example: a size of 300x0 decodes at width 300 and the original height.
            int w = size != null && size.getWidth() > 0 ? size.getWidth() : SimpleTarget.SIZE_ORIGINAL;
            int h = size != null && size.getHeight() > 0 ? size.getHeight() : SimpleTarget.SIZE_ORIGINAL;
            // get() blocks until the decode ends; failures, timeouts and interruption all land in
            // the catch below as null.
            return Glide.with(context.getApplicationContext()).load(url).asBitmap().into(w, h).get();
        } catch (Exception e) {
            Logger2.logException(TAG, e);
            return null;
        }
    }

    /**
     * Starts the load on the main thread and returns at once.
     */
    public void displayImage(final Context context, final String url, final ImageTarget target,
                             final int radiusX, final int radiusY, final ImageLoadListener listener) {
        // Glide's into(Target) must be called on the main thread, so the request is posted there.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                load(context, url, target, radiusX, radiusY, listener);
            }
        });
    }

    private void load(Context context, final String url, final ImageTarget target,
                      final int radiusX, final int radiusY, final ImageLoadListener listener) {
        // An empty URL reports a null bitmap at once, without calling Glide.
        if (TextUtils.isEmpty(url)) {
            if (listener != null) {
                listener.onComplete(url, null, target == null ? null : target.getTag());
            }
            return;
        }
        // A BaseImageTarget reports the screen's size here, so a full-screen decode is requested.
        int w = target != null && target.getWidth() > 0 ? target.getWidth() : SimpleTarget.SIZE_ORIGINAL;
        int h = target != null && target.getHeight() > 0 ? target.getHeight() : SimpleTarget.SIZE_ORIGINAL;
        Glide.with(context.getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>(w, h) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                // Example: radii 8 and 0 still round, since either axis above zero is enough.
                Bitmap bitmap = (radiusX > 0 || radiusY > 0) ? round(resource, radiusX, radiusY) : resource;
                // Checked when the result arrives, so a target recycled during the load gets no
                // bitmap, while the listener below is still told.
                if (target != null && !target.isRecycled()) {
                    // The request carries the URL, so the target can tell which load produced the
                    // bitmap.
                    target.setBitmap(bitmap, new ImageRequest(url));
                }
                if (listener != null) {
                    listener.onComplete(url, bitmap, target == null ? null : target.getTag());
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Only the URL is logged; the exception itself is not passed to the logger.
                Logger2.e(TAG, "load failed: " + url);
                if (listener != null) {
                    listener.onComplete(url, null, target == null ? null : target.getTag());
                }
            }
        });
    }

    private static Bitmap round(Bitmap src, int radiusX, int radiusY) {
        // The source bitmap is left as is; ARGB_8888 keeps the cut corners transparent.
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With the rectangle equal to the bitmap's bounds, CLAMP only matters at the edges and the
        // shader maps source pixels one to one.
        paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radiusX, radiusY, paint);
        return out;
    }
}

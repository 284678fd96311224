/*
 * Displays an image from a URL, sized from JSON content; the constructor reads the URL and target
 * size. Event 0 in handleEvent starts a load. drawDebug first looks the bitmap up in the
 * ImageLoader memory cache under a key built from the URL and size. onComplete installs a bitmap
 * as soon as a load finishes and requests a redraw. Once a drawable exists, it is drawn
 * letterboxed inside the label rect, and loadImage stops issuing requests.
 */
package com.solsabex.coretext.block;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.imageloader.core.ImageLoadListener;
import com.solsabex.framework.imageloader.core.ImageSize;
import com.solsabex.framework.utils.ImageHelper;

public class ImageBlock extends FloatItem implements ImageLoadListener {

    private Paint borderPaint;
    private String imageUrl = "";
    protected ImageSize imageSource;
    protected Drawable drawable = null;
    /**
     * Passed through to ImageHelper.displayImage with each request.
     */
    protected int requestType = 0;
    private boolean loaded = false;
    private Rect drawRect = new Rect();

    public ImageBlock(PageConfig pageContext, String content) {
        super(pageContext, content);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ImageHelper.getInstance();
        initPaint();
        readSource(content);
    }

    /**
     * Reads "src" and the size ("width"/"height" in dp) from the JSON; the image is scaled down to
     * fit the page width, keeping its aspect ratio.
     */
    private void readSource(String content) {
        try {
            org.json.JSONObject json = new org.json.JSONObject(content);
            imageUrl = json.optString("src");
            // Width and height default to 120 and 90 dp. For example, 600 by 300 with 300
            // available becomes 300 by 150, and nothing is scaled when the available width is zero
            // or less.
            int width = json.optInt("width", 120) * Dimens.DP;
            int height = json.optInt("height", 90) * Dimens.DP;
            int maxWidth = getAvailableWidth();
            if (width > maxWidth && maxWidth > 0) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            setWidth(width);
            setMaxHeight(height);
            imageSource = new ImageSize(width, height);
        } catch (org.json.JSONException e) {
            // On malformed JSON, imageSource stays null, so loadImage and loadCachedBitmap do
            // nothing and the block draws no image.
            imageUrl = "";
        }
    }

    private void initPaint() {
        borderPaint.setColor(0xffe9f0f6);
        borderPaint.setStrokeWidth(Dimens.UNIT);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public boolean handleEvent(int event, float x, float y) {
        boolean handled = super.handleEvent(event, x, y);
        switch (event) {
            case 0:
                loadImage();
                break;

            default:
                break;
        }
        return handled;
    }

    @Override
    public void drawDebug(Canvas canvas) {
        loadCachedBitmap();

        // Center the image inside the label rect, keeping its aspect ratio.
        if (drawable != null) {
            Rect rect = getLabelRect();
            // Without a positive intrinsic size, the drawable fills the whole rect.
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                drawRect.set(rect);
            } else if (rect.width() * drawable.getIntrinsicHeight() > rect.height()
                    * drawable.getIntrinsicWidth()) {
                // The rect is relatively wider than the image, so the height fills the rect and
                // the width is centered.
                int scaledWidth = (int) (rect.height() * 1.0f * drawable.getIntrinsicWidth()
                        / drawable.getIntrinsicHeight());
                drawRect.set(rect.left + (rect.width() - scaledWidth) / 2, rect.top, rect.right
                        - (rect.width() - scaledWidth) / 2, rect.bottom);
            } else {
                // Otherwise the width fills: a 200 by 100 rect holding a 400 by 100 image gets
                // height 50, inset 25 at top and bottom.
                int scaledHeight = (int) (rect.width() * 1.0f * drawable.getIntrinsicHeight()
                        / drawable.getIntrinsicWidth());
                drawRect.set(rect.left, rect.top + (rect.height() - scaledHeight) / 2, rect.right,
                        rect.bottom - (rect.height() - scaledHeight) / 2);
            }
            drawable.setBounds(drawRect);
            drawable.draw(canvas);
        }
    }

    private void loadCachedBitmap() {
        // Looks up the cache only until a bitmap is found and only once the loader is initialized;
        // the key combines the URL with the requested width and height.
        if (!loaded && imageSource != null && ImageLoader.getInstance().isInited()) {
            String imageKey = imageUrl + "_" + imageSource.getWidth() + "x" + imageSource.getHeight();
            Bitmap bitmap = ImageLoader.getInstance().getMemoryCache().get(imageKey);
            if (bitmap != null && !bitmap.isRecycled()) {
                loaded = true;
                drawable = new BitmapDrawable(getPageContext().getContext().getResources(), bitmap);
            } else {
                loaded = false;
            }
        }

    }

    public void loadImage() {
        // Skips the request once a drawable exists, when the URL is empty, or when no size was
        // read.
        if (!TextUtils.isEmpty(imageUrl) && drawable == null && imageSource != null) {
            ImageHelper.getInstance().displayImage(imageUrl, imageSource, requestType, this);
        }
    }

    @Override
    public void onProgress(String url, View view, int current, int total) {

    }

    @Override
    public void onComplete(String url, Bitmap bitmap, Object tag) {
        // The loaded bitmap is shown at once, without waiting for the memory cache.
        if (bitmap != null && !bitmap.isRecycled()) {
            loaded = true;
            drawable = new BitmapDrawable(getPageContext().getContext().getResources(), bitmap);
            // Requests a redraw of the whole target rather than only this block's bounds.
            invalidateContent();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public boolean isLoaded() {
        return loaded;
    }
}

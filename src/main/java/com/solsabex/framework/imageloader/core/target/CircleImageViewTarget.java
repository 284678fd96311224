/*
 * Shows a loaded bitmap in an ImageView clipped to a circle, with an optional border ring.
 * setBitmap wraps each bitmap in a new CircleDrawable. The drawable fills its circle through a
 * bitmap shader whose matrix is rebuilt whenever its bounds change. When a border color was given,
 * it strokes the border inside the same circle.
 */
package com.solsabex.framework.imageloader.core.target;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.core.ImageRequest;

public class CircleImageViewTarget
        extends ImageViewTarget
{
    /**
     * Null means no border is drawn; the one-argument constructor leaves it null and the width 0.
     */
    protected Integer borderColor;
    protected float borderWidth;

    public CircleImageViewTarget(ImageView imageView) {
        super(imageView.getContext(), imageView);
    }

    public CircleImageViewTarget(ImageView imageView, Integer borderColor, float borderWidth) {
        super(imageView.getContext(), imageView);
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public void setBitmap(Bitmap paramBitmap, ImageRequest paramImageRequest) {
        // The request is not used; only the bitmap and this target's border settings shape the
        // drawable.
        imageView.setImageDrawable(new CircleDrawable(paramBitmap, borderColor, borderWidth));
    }

    public static class CircleDrawable
            extends Drawable
    {
        protected float radius;
        protected final BitmapShader shader;
        protected final Paint fillPaint;
        protected final Paint borderPaint;
        protected final RectF sourceRect;
        protected final RectF boundsRect = new RectF();
        protected final float borderWidth;
        protected float innerRadius;

        public CircleDrawable(Bitmap bitmap, Integer borderColor, float borderWidth) {
            // Integer division means a 101x150 bitmap gives radius 50, and onBoundsChange replaces
            // this value.
            radius = (Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2);
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            sourceRect = new RectF(0.0F, 0.0F, bitmap.getWidth(), bitmap.getHeight());

            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setShader(shader);
            fillPaint.setFilterBitmap(true);
            fillPaint.setDither(true);

            if (borderColor == null) {
                borderPaint = null;
            } else {
                borderPaint = new Paint();
                borderPaint.setStyle(Paint.Style.STROKE);
                borderPaint.setColor(borderColor.intValue());
                borderPaint.setStrokeWidth(borderWidth);
                borderPaint.setAntiAlias(true);
            }

            this.borderWidth = borderWidth;
            // A stroke is centered on its path, so pulling the radius in by half the width keeps
            // the border inside the circle. For example, radius 50 and width 4 give 48, and the
            // ring covers 46 to 50.
            innerRadius = (radius - borderWidth / 2.0F);
        }

        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            boundsRect.set(0.0F, 0.0F, bounds.width(), bounds.height());
            radius = (Math.min(bounds.width(), bounds.height()) / 2);

            innerRadius = (radius - borderWidth / 2.0F);

            Matrix shaderMatrix = new Matrix();
            // FILL stretches the whole bitmap over the bounds, so a non-square bitmap is scaled
            // unevenly rather than cropped.
            shaderMatrix.setRectToRect(sourceRect, boundsRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

        public void draw(Canvas canvas) {
            // The circle is centered at (radius, radius) from the canvas origin. Its diameter is
            // the shorter side of the bounds, so in non-square bounds it sits in the top-left
            // square.
            canvas.drawCircle(radius, radius, radius, fillPaint);
            if (borderPaint != null) {
                canvas.drawCircle(radius, radius, innerRadius, borderPaint);
            }
        }

        public int getOpacity() {
            return -3;
        }

        /**
         * Alpha and color filter reach only the fill paint; the border keeps its own settings.
         */
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
        }

        public void setColorFilter(ColorFilter cf) {
            fillPaint.setColorFilter(cf);
        }
    }
}

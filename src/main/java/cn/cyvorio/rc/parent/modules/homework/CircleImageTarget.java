/*
 * Shows a loaded bitmap in an ImageView as a filled circle, with an optional stroked ring on top.
 * setBitmap wraps each delivered bitmap in a new CircleDrawable and sets it on the view. The
 * drawable paints the bitmap through a shader whose matrix is rebuilt on every bounds change.
 * Because of that, the circle radius and the ring radius follow the drawable's bounds rather than
 * the bitmap's size once the drawable is laid out.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.core.ImageRequest;
import com.solsabex.framework.imageloader.core.target.ImageViewTarget;

public class CircleImageTarget extends ImageViewTarget {

    protected Integer borderColor;

    protected float borderWidth;

    public CircleImageTarget(ImageView view, Integer borderColor, float borderWidth) {
        super(view.getContext(), view);
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    /**
     * Replaces whatever the view currently shows with a fresh circular drawable for this bitmap,
     * using the border settings given to the constructor; the request info is not read.
     */
    @Override
    public void setBitmap(Bitmap bitmap, ImageRequest info) {
        imageView.setImageDrawable(new CircleDrawable(bitmap, borderColor, borderWidth));
    }

    /**
     * Draws a circle whose diameter is the shorter side of its bounds, centred at (radius,
     * radius), so for 200x100 bounds it covers the left 100x100 square.
     */
    public static class CircleDrawable extends Drawable {

        protected float radius;

        protected final float borderWidth;

        protected final BitmapShader shader;

        protected final RectF imageRect;

        protected final RectF viewRect = new RectF();

        protected final Paint fillPaint;

        protected final Paint borderPaint;

        protected float innerRadius;

        public CircleDrawable(Bitmap bitmap, Integer borderColor, float borderWidth) {
            // Starting radius comes from the bitmap until onBoundsChange replaces it with one
            // based on the view size.
            this.radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2;

            this.shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            this.imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());

            this.fillPaint = new Paint();
            this.fillPaint.setAntiAlias(true);
            this.fillPaint.setShader(shader);
            this.fillPaint.setFilterBitmap(true);
            this.fillPaint.setDither(true);

            // A null colour means no border paint is created, and draw then skips the ring.
            if (borderColor == null) {
                this.borderPaint = null;
            } else {
                this.borderPaint = new Paint();
                this.borderPaint.setStyle(Paint.Style.STROKE);
                this.borderPaint.setColor(borderColor);
                this.borderPaint.setStrokeWidth(borderWidth);
                this.borderPaint.setAntiAlias(true);
            }

            this.borderWidth = borderWidth;
            // The ring is drawn on a circle slightly inside the edge: radius 50 with border 5
            // gives an inner radius of 48.
            this.innerRadius = this.radius - this.borderWidth/2.5f;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            viewRect.set(0, 0, bounds.width(), bounds.height());
            radius = Math.min(bounds.width(), bounds.height()) / 2;
            innerRadius = this.radius - this.borderWidth/2.5f;

            Matrix matrix = new Matrix();
            // FILL scales each axis on its own, so the aspect ratio is not kept: a 400x300 bitmap
            // in 100x100 bounds is scaled 0.25 across and about 0.33 down.
            matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawCircle(radius, radius, radius, fillPaint);
            if(borderPaint!=null) canvas.drawCircle(radius, radius, innerRadius, borderPaint);
        }

        /**
         * Alpha and colour filter are applied only to the image fill; the border paint keeps its
         * own colour and opacity.
         */
        @Override
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter cf) {
            fillPaint.setColorFilter(cf);
        }

        /**
         * Reported as translucent because the corners outside the circle are left unpainted.
         */
        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

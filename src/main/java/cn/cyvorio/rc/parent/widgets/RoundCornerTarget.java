/*
 * Shows a loaded image in an ImageView with its two top corners rounded and its bottom corners
 * square. When the image loader delivers a bitmap, setBitmap wraps it in RoundCornerDrawable,
 * which paints the bitmap through a clamped BitmapShader. Each bounds change recomputes the shader
 * matrix that stretches the padded-in bitmap area onto the padded-in drawable area, and draw fills
 * a rounded path with that shader.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.core.ImageRequest;
import com.solsabex.framework.imageloader.core.target.ImageViewTarget;

public class RoundCornerTarget extends ImageViewTarget {

    /**
     * Radius in pixels, applied to the top-left and top-right corners only.
     */
    protected final int cornerRadius;
    /**
     * Insets both the source bitmap area and the drawn area by this many pixels on every side.
     */
    protected final int padding;

    public RoundCornerTarget(Context context, ImageView imageView, int cornerRadius) {
        this(context, imageView, cornerRadius, 0);
    }

    public RoundCornerTarget(Context context, ImageView imageView, int cornerRadius, int padding) {
        super(context, imageView);
        this.cornerRadius = cornerRadius;
        this.padding = padding;
    }

    @Override
    public void setBitmap(Bitmap bitmap, ImageRequest displayOptions) {
        // A new drawable is built for each delivered bitmap.
        imageView.setImageDrawable(new RoundCornerDrawable(bitmap, cornerRadius, padding));
    }

    public static class RoundCornerDrawable extends Drawable {

        protected final float cornerRadius;
        protected final int padding;

        protected final BitmapShader shader;

        protected final RectF bounds = new RectF();

        protected final RectF srcRect;

        protected final Paint paint;

        public RoundCornerDrawable(Bitmap bitmap, int cornerRadius, int padding) {
            this.cornerRadius = cornerRadius;
            this.padding = padding;

            shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader
                    .TileMode.CLAMP);

            // Source area is the bitmap inset by padding on every side; with padding 10 a 200x100
            // bitmap gives (10,10)-(190,90).
            srcRect = new RectF(padding, padding, bitmap.getWidth() - padding,
                    bitmap.getHeight() - padding);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            // Only the width and height of the new bounds are used, so the target area is placed
            // from the origin: bounds 0,0-120,80 with padding 4 give 4,4-116,76.
            this.bounds.set(padding,
                    padding,
                    bounds.width() - padding,
                    bounds.height() - padding);

            Matrix shaderMatrix = new Matrix();
            // FILL scales each axis separately, so the aspect ratio is not kept: a 200x100 source
            // onto a 100x100 area scales x by 0.5 and y by 1.
            shaderMatrix.setRectToRect(srcRect, this.bounds, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            Path path = new Path();

            // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
            // the top two corners curve.
            float[] rids = new float[8];
            rids[0] = cornerRadius;
            rids[1] = cornerRadius;
            rids[2] = cornerRadius;
            rids[3] = cornerRadius;
            rids[4] = 0;
            rids[5] = 0;
            rids[6] = 0;
            rids[7] = 0;

            path.addRoundRect(bounds, rids,
                    Path.Direction.CCW);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the rounded corners leave transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }
    }
}

/*
 * Shows a loaded image in an ImageView with separate radii for the top and bottom corners,
 * optionally grayscaled or first center-cropped to an integer width-to-height ratio. setBitmap
 * picks the path from the fields set at construction: a positive cropRatio wins, otherwise
 * grayscale decides whether a desaturated copy is drawn. RoundCropDrawable then maps the padded-in
 * bitmap onto the padded-in bounds through a clamped BitmapShader and fills a path shaped by the
 * two radii.
 */
package cn.cyvorio.rc.parent.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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

/**
 * Description :可以设置上下图角的圆角剪裁
 */

public class RoundCropTarget extends ImageViewTarget {
    protected final int topRadius;
    protected final int bottomRadius;
    protected final int padding;
    /**
     * Only the boolean constructor sets this; the cropRatio constructor leaves it false.
     */
    protected boolean grayscale;
    /**
     * -1 means no cropping; the three constructors without a cropRatio argument keep it, and
     * setBitmap treats any value up to zero the same way.
     */
    protected int cropRatio = -1;

    public RoundCropTarget(ImageView imageView, int topRadius, int bottomRadius, int padding, int cropRatio) {
        super(imageView.getContext(), imageView);
        this.topRadius = topRadius;
        this.bottomRadius = bottomRadius;
        this.padding = padding;
        this.cropRatio = cropRatio;
    }

    public RoundCropTarget(ImageView imageView, int topRadius, int bottomRadius, int padding, boolean grayscale) {
        super(imageView.getContext(), imageView);

        this.topRadius = topRadius;
        this.bottomRadius = bottomRadius;
        this.padding = padding;
        this.grayscale = grayscale;
    }

    public RoundCropTarget(ImageView imageView, int radius) {
        this(imageView, radius, radius, 0, false);
    }

    public RoundCropTarget(ImageView imageView, int topRadius, int bottomRadius, int padding) {
        this(imageView, topRadius, bottomRadius, padding, false);
    }

    @Override
    public void setBitmap(Bitmap bitmap, ImageRequest displayOptions) {
        // Cropping takes precedence, so a cropped bitmap is never grayscaled.
        if (cropRatio > 0) {
            imageView.setImageDrawable(new RoundCropDrawable(bitmap, topRadius, bottomRadius, padding, cropRatio));
        } else {
            if (!grayscale) {
                imageView.setImageDrawable(new RoundCropDrawable(bitmap, topRadius, bottomRadius, padding));
            } else {
                Bitmap result = toGrayscale(bitmap);
                // If the grayscale copy is null or recycled, the view keeps whatever drawable it
                // already had.
                if (result != null && !result.isRecycled()) {
                    imageView.setImageDrawable(new RoundCropDrawable(result, topRadius, bottomRadius, padding));
                }
            }
        }
    }

    /**
     * Draws the source into a new bitmap of the same size through a color matrix with zero
     * saturation, leaving the source untouched; the copy uses ARGB_4444, four bits per channel.
     */
    private Bitmap toGrayscale(Bitmap bitmap) {
        int width, height;
        height = bitmap.getHeight();
        width = bitmap.getWidth();

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);

        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);

        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static class RoundCropDrawable extends Drawable {
        protected final float topRadius;
        protected final float bottomRadius;
        protected final int padding;

        protected final BitmapShader shader;

        protected final RectF bounds = new RectF();

        protected final RectF srcRect;

        protected final Paint paint;

        private Path path;
        /**
         * Stored by the cropping constructor only; drawing never reads it.
         */
        protected int cropRatio;

        public RoundCropDrawable(Bitmap bitmap, int topRadius, int bottomRadius, int padding) {
            this.topRadius = topRadius;
            this.bottomRadius = bottomRadius;
            this.padding = padding;

            shader = new BitmapShader(bitmap, BitmapShader.TileMode.CLAMP, BitmapShader
                    .TileMode.CLAMP);

            srcRect = new RectF(padding, padding, bitmap.getWidth() - padding,
                    bitmap.getHeight() - padding);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            path = new Path();
        }

        /**
         * Center-crops the bitmap to a width of cropRatio times its height before building the
         * shader, so later scaling maps only the cropped area.
         */
        public RoundCropDrawable(final Bitmap bitmap, int topRadius, int bottomRadius, int padding, int cropRatio) {
            this.topRadius = topRadius;
            this.bottomRadius = bottomRadius;
            this.padding = padding;
            this.cropRatio = cropRatio;
            Bitmap cropped;
            // A wider-than-ratio image keeps its height and trims both sides: 400x100 with ratio 2
            // gives 4 > 2, width 200, x offset 100. Otherwise the width is kept and top and bottom
            // are trimmed: 200x200 with ratio 2 gives height 100, y offset 50.
            float imgRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
            if (imgRatio > cropRatio) {
                int height = bitmap.getHeight();
                int width = height * cropRatio;
                cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, 0, width, height);
            } else {
                int width = bitmap.getWidth();
                // Integer division rounds the height down, e.g. width 201 with ratio 2 gives 100.
                int height = width / cropRatio;
                cropped = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - height) / 2, width, height);
            }
            shader = new BitmapShader(cropped, BitmapShader.TileMode.CLAMP, BitmapShader
                    .TileMode.CLAMP);
            srcRect = new RectF(padding, padding, cropped.getWidth() - padding,
                    cropped.getHeight() - padding);

            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(shader);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            path = new Path();
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);

            // As in the constructor, the target area starts at padding from the origin and uses
            // only the size of the new bounds; FILL then stretches each axis independently.
            this.bounds.set(padding,
                    padding,
                    bounds.width() - padding,
                    bounds.height() - padding);

            Matrix shaderMatrix = new Matrix();
            shaderMatrix.setRectToRect(srcRect, this.bounds, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(shaderMatrix);
        }

        @Override
        public void draw(Canvas canvas) {
            // The path is reused across draws, so it is cleared first; without the reset each
            // frame would add another rounded rectangle to it.
            path.reset();
            // Pairs are x,y for top-left, top-right, bottom-right and bottom-left: topRadius
            // shapes the top two corners and bottomRadius the bottom two.
            float[] radii = {topRadius, topRadius, topRadius, topRadius, bottomRadius,
                    bottomRadius, bottomRadius, bottomRadius};
            path.addRoundRect(bounds, radii, Path.Direction.CCW);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getOpacity() {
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

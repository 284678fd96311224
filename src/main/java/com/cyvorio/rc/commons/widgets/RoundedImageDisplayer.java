/*
 * Puts a loaded bitmap into an ImageView as a drawable shaped like a rounded rectangle, with one
 * radius for the top corners, another for the bottom corners and an inset margin. setBitmap takes
 * one of three paths. A positive aspectRatio center-crops the bitmap to that ratio first.
 * Otherwise the bitmap is used as it is, or after being redrawn through a zero-saturation filter.
 * The nested RoundedBitmapDrawable keeps a clamped BitmapShader whose matrix is reset on each
 * bounds change, and draw fills a rounded path with it.
 */
package com.cyvorio.rc.commons.widgets;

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
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.solsabex.framework.imageloader.core.ImageRequest;
import com.solsabex.framework.imageloader.core.target.ImageViewTarget;

public class RoundedImageDisplayer extends ImageViewTarget {

    /* 顶部圆角半径 */
    protected final int topRadius;

    /* 底部圆角半径 */
    protected final int bottomRadius;

    /* 边缘留白大小 */
    protected final int margin;

    /* 宽高比，图片拉伸后，截取时人眼看到的矩形的宽高 */
    protected float aspectRatio = -1;

    /**
     * When true and aspectRatio is not positive, setBitmap shows a desaturated copy instead of the
     * loaded bitmap.
     */
    protected boolean grayscale;

    /**
     * Radii and margin are in pixels and are passed unchanged to each RoundedBitmapDrawable.
     */
    public RoundedImageDisplayer(ImageView imageView, int topRadius, int bottomRadius, int margin, boolean grayscale){
        super(imageView.getContext(), imageView);
        this.topRadius = topRadius;
        this.bottomRadius = bottomRadius;
        this.margin = margin;
        this.grayscale = grayscale;
    }

    /**
     * Uses the same radius on all four corners, with no margin and full color.
     */
    public RoundedImageDisplayer(ImageView imageView, int topRadius) {
        this(imageView, topRadius, topRadius, 0, false);
    }

    @Override
    public void setBitmap(Bitmap bitmap, ImageRequest loadOptions) {
        // A positive ratio takes precedence, so grayscale is not applied on this path; with the
        // default of -1 this branch is skipped.
        if(aspectRatio > 0){
            imageView.setImageDrawable(new RoundedBitmapDrawable(bitmap, topRadius, bottomRadius, margin, aspectRatio));
            return;
        }

        if (!grayscale) {
            imageView.setImageDrawable(new RoundedBitmapDrawable(bitmap, topRadius, bottomRadius, margin));
        } else {
            Bitmap grayscaleBitmap = toGrayscale(bitmap);
            // If the gray copy is null or recycled, nothing is set and the view keeps its previous
            // drawable.
            if (grayscaleBitmap != null && !grayscaleBitmap.isRecycled()) {
                imageView.setImageDrawable(new RoundedBitmapDrawable(grayscaleBitmap, topRadius, bottomRadius, margin));
            }
        }
    }

    /**
     * Draws the source at the origin into a new bitmap of the same size through a ColorMatrix with
     * saturation 0, which turns each pixel gray and leaves alpha as it is; the output uses
     * ARGB_4444, 4 bits per channel.
     */
    private Bitmap toGrayscale(Bitmap bmpOriginal) {
        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();
        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas(bmpGrayscale);
        Paint paint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Fills a rounded rectangle with the bitmap through a shader instead of clipping the canvas,
     * so the anti-aliased paint smooths the corner edges.
     */
    public static class RoundedBitmapDrawable extends Drawable{

        /* 顶部圆角半径 */
        protected float topRadius;

        /* 底部圆角半径 */
        protected float bottomRadius;

        /* 边缘留白大小 */
        protected int margin;

        /* 宽高比，图片拉伸后，截取时人眼看到的矩形的宽高 */
        protected float aspectRatio;

        /* 圆角路径 */
        private Path path;

        /* 着色器 */
        protected BitmapShader shader;

        /* 画笔 */
        protected Paint paint;

        /* 裁剪区域 */
        protected RectF drawRect = new RectF();

        /* 原始数据区域 */
        protected RectF srcRect;

        /**
         * Uses the whole bitmap, and srcRect is the bitmap less margin on each side: a 200x100
         * bitmap with margin 10 gives a source area from 10,10 to 190,90.
         */
        public RoundedBitmapDrawable(Bitmap bitmap, int topRadius, int bottomRadius, int margin) {
            this.topRadius = topRadius;
            this.bottomRadius = bottomRadius;
            this.margin = margin;

            //着色器
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            //原始数据区域
            srcRect = new RectF(margin, margin, bitmap.getWidth() - margin, bitmap.getHeight() - margin);

            //画笔
            paint = new Paint();
            //抗锯齿
            paint.setAntiAlias(true);
            //图片填充
            paint.setShader(shader);
            //双线性过滤
            paint.setFilterBitmap(true);
            //抖动处理
            paint.setDither(true);

            //圆角路径
            path = new Path();
        }

        /**
         * Center-crops to aspectRatio before building the shader. A 400x200 bitmap (ratio 2.0)
         * with aspectRatio 1.0 takes the first branch: h=200, w=200, x=100, keeping columns 100 to
         * 299. A 200x400 bitmap takes the second branch: w=200, h=200, y=100.
         */
        public RoundedBitmapDrawable(Bitmap bitmap, int topRadius, int bottomRadius, int margin, float aspectRatio) {
            this.topRadius = topRadius;
            this.bottomRadius = bottomRadius;
            this.margin = margin;
            this.aspectRatio = aspectRatio;

            // Multiplying by 1f forces float division, so 400 by 300 gives 1.333 instead of 1.
            float bitmapRatio = bitmap.getWidth() * 1f / bitmap.getHeight();

            Bitmap targetBitmap = null;
            int w = 0, h = 0, x = 0, y = 0;
            if(bitmapRatio > aspectRatio){
                h = bitmap.getHeight();
                w = (int) (h * aspectRatio);
                x = (bitmap.getWidth() - w) / 2;
                targetBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
            }else if(bitmapRatio < aspectRatio){
                w = bitmap.getWidth();
                h = (int) (w / aspectRatio);
                y = (bitmap.getHeight() - h) / 2;
                targetBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
            }else{
                w = bitmap.getWidth();
                h = (int) (w / aspectRatio);
                x = (bitmap.getWidth() - w) / 2;
                y = (bitmap.getHeight() - h) / 2;
                targetBitmap = Bitmap.createBitmap(bitmap, x, y, w, h);
            }

            //着色器
            this.shader = new BitmapShader(targetBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

            //原始数据区域
            srcRect = new RectF(margin, margin, targetBitmap.getWidth() - margin, targetBitmap.getHeight() - margin);

            //画笔
            paint = new Paint();
            //抗锯齿
            paint.setAntiAlias(true);
            //图片填充
            paint.setShader(shader);
            //双线性过滤
            paint.setFilterBitmap(true);
            //抖动处理
            paint.setDither(true);

            //圆角路径
            path = new Path();
        }

        /**
         * drawRect is the bounds inset by margin in local coordinates, starting from 0 and not
         * from bounds.left. FILL stretches srcRect onto drawRect separately on each axis, so the
         * aspect ratio can change: a 180x80 source into a 300x300 rect scales x by 1.667 and y by
         * 3.75. Until the first bounds change, drawRect is empty.
         */
        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            //裁剪区域
            drawRect.set(margin, margin, bounds.width() - margin, bounds.height() - margin);

            //将原始数据区域拉伸到裁剪区域
            Matrix matrix = new Matrix();
            matrix.setRectToRect(srcRect, drawRect, Matrix.ScaleToFit.FILL);
            // The shader keeps this matrix, so draw needs no mapping of its own for each frame.
            shader.setLocalMatrix(matrix);

        }

        @Override
        public void draw(Canvas canvas) {
            //重置路径
            path.reset();

            // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // the first four entries set the two top corners and the last four set the two bottom
            // corners.
            float[] f = new float[8];
            for(int i = 0; i < 4; i++) f[i] = topRadius;
            for(int i = 4; i < 8; i++) f[i] = bottomRadius;

            //八个值依次为四个角（顺时针）椭圆的横纵轴半径
            path.addRoundRect( drawRect, f, Path.Direction.CCW);
            // The shader paints only inside the path, so the corners and the margin stay
            // untouched.
            canvas.drawPath(path,paint);
        }

        @Override
        public void setAlpha(int i) {
            paint.setAlpha(i);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // The rounded corners and the margin leave transparent pixels whatever the bitmap
            // holds.
            return PixelFormat.TRANSLUCENT;
        }

    }

}

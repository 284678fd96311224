/*
 * Draws a horizontal score bar with pill-shaped ends. Paints, colours, rectangles, progress values
 * and the fill direction come from the ScoreProgressBar parent. Each draw paints the background
 * and the filled part into an off-screen bitmap. toRoundBitmap then masks that bitmap to a rounded
 * rectangle, and the result is drawn to the screen.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ArenaScoreProgressBar extends ScoreProgressBar {

    protected Bitmap cacheBitmap;
    public ArenaScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bgPaint.setColor(bgColor);
        progressPaint.setColor(progressColor);
        bgRect.set(0, 0, getWidth(), getHeight());
        // fromLeft picks the side the fill grows from. With width 200 and progress 30 of 100, the
        // fill covers 0–60 from the left, or 140–200 from the right.
        if (fromLeft)
            progressRect.set(0, 0, (int) (getWidth() * progress / maxProgress), getHeight());
        else
            progressRect.set((int) (getWidth() - getWidth() * progress / maxProgress), 0, getWidth(), getHeight());
        // A new bitmap the size of the view is made on every draw. The field keeps the unmasked
        // frame from the last draw.
        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cacheCanvas = new Canvas(cacheBitmap);
        cacheCanvas.drawRect(bgRect, bgPaint);
        cacheCanvas.drawRect(progressRect, progressPaint);
        canvas.drawBitmap(toRoundBitmap(cacheBitmap), 0, 0,null);
    }

    /**
     * Masks a bitmap to a rounded rectangle whose corner radius is half its height, which gives
     * semicircular ends. The source and destination rectangles both cover the whole bitmap, so
     * nothing is scaled.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        // height / 2 is integer division done before the float conversion. A height of 21 gives a
        // radius of 10.
        roundPx = height / 2;
        left = 0;
        top = 0;
        right = width;
        bottom = height;
        dst_left = 0;
        dst_top = 0;
        dst_right = width;
        dst_bottom = height;
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        final Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        final RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the output to fully transparent, so everything outside the mask stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps the source bitmap's pixels only where the rounded rectangle was just drawn.
        // The corners outside the shape stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, src, dst, paint);

        return output;
    }
}

/*
 * Draws a horizontal bar whose filled part is progress/maxProgress of the width, growing from the
 * left when fromLeft is set and from the right otherwise. Paints, colours and the rounding done by
 * toRoundBitmap come from ArenaScoreProgressBar.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 时间进度条
 *
 */
public class ExerciseTimeProcessBar extends ArenaScoreProgressBar {

    protected RectF progressRect = new RectF();
    protected int progressPadding = 0;

    public ExerciseTimeProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        backgroundPaint.setColor(backgroundColor);
        progressPaint.setColor(progressColor);

        backgroundRect.set(0, 0, getWidth(), getHeight());

        // For width 200, progress 30 and maxProgress 100, the fill spans 0 to 60 from the left, or
        // 140 to 200 from the right.
        if (fromLeft) {
            progressRect.set(0, 0, (int) (getWidth() * progress / maxProgress), getHeight());
        } else {
            progressRect.set((int) (getWidth() - getWidth() * progress / maxProgress), 0, getWidth(), getHeight());
        }

        // A new ARGB_8888 bitmap the size of the view is created on every draw and then passed
        // through toRoundBitmap.
        cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas2 = new Canvas(cacheBitmap);
        canvas2.drawRect(backgroundRect, backgroundPaint);
        // A corner radius of half the height gives the fill fully rounded ends.
        canvas2.drawRoundRect(progressRect, getHeight() / 2, getHeight() / 2, progressPaint);

        canvas.drawBitmap(toRoundBitmap(cacheBitmap), 0, 0, null);
    }
}

/*
 * Draws a ring of progressWidth px: a full background circle, then an arc of progress percent
 * starting at 12 o'clock. Each setter stores its value and calls invalidate, and onDraw reads all
 * of them afresh, so the setters may be called in any order.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top, progress percent of the circle.
 */
public class CircleProgressBar extends View {

    private int progress;
    /**
     * Stroke width in px, also used as the inset of the ring so the stroke is not clipped at the
     * view edge.
     */
    private float progressWidth = 6;
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        // Rounds both ends of the progress arc; the background ring keeps the default butt cap.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        bgPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.BLUE);
    }

    /**
     * @param progress percent, 0 to 100
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressWidth(float width) {
        progressWidth = width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bgPaint.setStrokeWidth(progressWidth);
        progressPaint.setStrokeWidth(progressWidth);
        // The stroke is centred on the oval's edge, so the oval is inset by half the width: a 100
        // px view with width 6 gives an oval from 3 to 97.
        float half = progressWidth / 2;
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(oval, 0, 360, false, bgPaint);
        // -90 degrees is the top, as 0 is at 3 o'clock; progress 25 gives a sweep of 90 degrees,
        // ending at 3 o'clock. The product is taken in float, so 1 percent still sweeps 3.6
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, progressPaint);
    }
}

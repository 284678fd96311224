/*
 * Draws a background rect over the whole view and a filled rect whose width is the progress share
 * of the view width, anchored at the left or right edge. Colors are set on the paints at each
 * draw, so a subclass may change progressColor or bgColor and call invalidate.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal bar filled progress/maxProgress of its width, from the left edge or (fromLeft false)
 * from the right edge. Subclasses draw it their own way from the same fields.
 */
public class ScoreProgressBar extends View {

    protected float progress;
    protected float maxProgress = 100;
    protected boolean fromLeft = true;

    protected int progressColor = Color.parseColor("#44cdfc");
    protected int bgColor = Color.parseColor("#e5e5e5");
    /**
     * backgroundColor copies bgColor's value once and onDraw reads bgColor only; backgroundPaint
     * and backgroundRect, unlike it, are the same objects as bgPaint and bgRect.
     */
    protected int backgroundColor = bgColor;

    protected Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint backgroundPaint = bgPaint;

    protected Rect progressRect = new Rect();
    protected Rect bgRect = new Rect();
    protected Rect backgroundRect = bgRect;

    public ScoreProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bgPaint.setColor(bgColor);
        progressPaint.setColor(progressColor);
        bgRect.set(0, 0, getWidth(), getHeight());
        // Width 200, progress 30 and maxProgress 100 give 60 px; the cast truncates any fraction.
        int filled = (int) (getWidth() * progress / maxProgress);
        if (fromLeft) {
            progressRect.set(0, 0, filled, getHeight());
        } else {
            // Right-anchored, the same 60 px span runs from 140 to 200.
            progressRect.set(getWidth() - filled, 0, getWidth(), getHeight());
        }
        canvas.drawRect(bgRect, bgPaint);
        canvas.drawRect(progressRect, progressPaint);
    }
}

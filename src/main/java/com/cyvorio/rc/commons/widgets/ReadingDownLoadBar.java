/*
 * Draws a rounded track over the whole view and, on top of it, a rounded bar from the left edge to
 * process percent of the width.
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
 * Download progress bar of a reading card: a rounded track filled process percent.
 */
public class ReadingDownLoadBar extends View {

    private int process;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint processPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ReadingDownLoadBar(Context context) {
        this(context, null);
    }

    public ReadingDownLoadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.parseColor("#e5e5e5"));
        processPaint.setColor(Color.parseColor("#44cdfc"));
    }

    /**
     * @param process percent, 0 to 100
     */
    public void setProcess(int process) {
        // Clamped to 0..100, so 120 draws a full bar and -5 an empty one.
        this.process = Math.max(0, Math.min(100, process));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as corner radius gives both the track and the bar semicircular ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // The same rect is reused for the fill; width 300 and process 40 give a bar 120 px wide,
        // left-aligned and drawn over the track.
        rect.set(0, 0, getWidth() * process / 100f, getHeight());
        canvas.drawRoundRect(rect, radius, radius, processPaint);
    }
}

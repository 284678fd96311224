/*
 * Draws progress as a ring or a pie, stored in ten-thousandths and clamped to 0..10000. Both
 * setters go through updateProgress, which tells the callback whether the indicator should show
 * and then redraws. The view does not change its own visibility; the callback owner acts on the
 * report.
 */
package com.velvalix.booksdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度。updateProgress 按万分比（0~10000），setProgress 按百分比；
 * 进度未满时可见、满时隐藏，可见性变化告知 Callback。
 */
public class RoundProgressView extends View {
    private static final int MAX = 10000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    private int progressColor = Color.BLUE;
    private boolean stroke;
    private Callback callback;

    public RoundProgressView(Context context) {
        super(context);
    }

    public RoundProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * true 画圆环，false 画扇形
     */
    public void setStroke(boolean stroke) {
        this.stroke = stroke;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.progressColor = color;
        invalidate();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @param progress 百分比 0~100
     */
    public void setProgress(int progress) {
        // Converts percent to ten-thousandths: 37 becomes 3700, and anything above 100 clamps to
        // full.
        updateProgress(progress * 100);
    }

    /**
     * @param value 万分比 0~10000
     */
    public void updateProgress(int value) {
        int old = progress;
        progress = Math.max(0, Math.min(MAX, value));
        boolean wasVisible = old < MAX;
        boolean visible = progress < MAX;
        // Reports when the value crosses 10000 in either direction, and on every update from 0.
        // For example, 0 to 5000 reports true although nothing flipped, 5000 to 10000 reports
        // false, and 10000 to 10000 reports nothing.
        if (callback != null && (wasVisible != visible || old == 0)) {
            callback.visibilityChange(visible);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float strokeWidth = size / 10f;
        // A stroke is centred on its path, so the ring is inset by half its width to stay inside
        // the square.
        float inset = stroke ? strokeWidth / 2 : 0;
        oval.set(inset, inset, size - inset, size - inset);
        paint.setColor(progressColor);
        paint.setStyle(stroke ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
        // Starts at twelve o'clock (-90°) and sweeps clockwise, so 2500 sweeps 90°. useCenter is
        // set only for the pie, which closes the arc through the centre.
        canvas.drawArc(oval, -90, 360f * progress / MAX, !stroke, paint);
    }

    /**
     * 进度条该显示或隐藏时调用
     */
    public interface Callback {
        void visibilityChange(boolean visible);
    }
}

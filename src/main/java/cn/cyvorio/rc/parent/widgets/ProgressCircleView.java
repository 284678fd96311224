/*
 * Draws a circular progress ring: a light grey full circle as the track, then a blue arc starting
 * at twelve o'clock and running clockwise, with a sweep of progress divided by max. setMax and
 * setProgress store their value and invalidate, so the next onDraw redraws with the new ratio.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows progress out of max as a clockwise arc from the top.
 */
public class ProgressCircleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public ProgressCircleView(Context context) {
        super(context);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is 6dp in pixels. Subtracting it from the smaller side keeps the whole stroke
        // inside the view, because a stroke is centred on the oval's edge.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        float size = Math.min(getWidth(), getHeight()) - stroke;
        if (size <= 0) {
            return;
        }
        // Centres a square oval in the view. For example, a 200x100 view at density 2 gives stroke
        // 12 and size 88, so the oval is (56, 6, 144, 94).
        oval.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFEEEEEE);
        canvas.drawArc(oval, 0, 360, false, paint);
        // No arc is drawn when max or progress is zero or negative. Progress above max is capped,
        // so the sweep never passes 360. The float multiply runs before the divide, so 25 of 100
        // sweeps exactly 90 degrees from -90 (the top).
        if (max > 0 && progress > 0) {
            paint.setColor(0xFF2BB5EF);
            canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
        }
    }
}

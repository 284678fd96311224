/*
 * Draws a round mark of 24 dp by default and picks its look on each draw from three inputs: the
 * countable flag, the checked flag and the pick number. Each setter stores its value and calls
 * invalidate, so onDraw runs again with the new state.
 */
package com.cyvorio.rc.ocr.scanthing.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Round check mark of an album picture. Countable mode shows the pick number in a filled circle
 * (Integer.MIN_VALUE means not picked); otherwise a filled circle with a tick means checked. A
 * disabled mark is drawn faded.
 */
public class CheckView extends View {

    public static final int UNCHECKED = Integer.MIN_VALUE;

    private boolean countable;
    private boolean checked;
    /**
     * Starts as UNCHECKED, so a countable mark shows as not picked until a number is set.
     */
    private int checkedNum = UNCHECKED;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read once so the stroke and the default size follow screen density; at density 2 the stroke
     * is 4 px and the default size is 48 px.
     */
    private final float density;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(2 * density);
        strokePaint.setColor(Color.WHITE);
        fillPaint.setColor(0xFF2ECC71);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp is converted to px here, so the number follows the user's font scale.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setCountable(boolean countable) {
        this.countable = countable;
        invalidate();
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setCheckedNum(int checkedNum) {
        this.checkedNum = checkedNum;
        invalidate();
    }

    public boolean isChecked() {
        // In countable mode only a positive number counts as checked, so 0 or a negative number
        // draws an empty circle. The checked flag is ignored in that mode.
        return countable ? checkedNum != UNCHECKED && checkedNum > 0 : checked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets the parent's exact or at-most spec override this default; with an
        // at-most spec of 40 px at density 2, the view becomes 40 px instead of 48.
        int size = (int) (24 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The outline is stroked across the circle's edge, so pulling the radius in by the stroke
        // width keeps it from being clipped at the view bounds.
        float radius = Math.min(cx, cy) - strokePaint.getStrokeWidth();
        // Fades the whole view while disabled; setEnabled invalidates, so this is applied again
        // after each change.
        setAlpha(isEnabled() ? 1f : 0.5f);
        if (isChecked()) {
            canvas.drawCircle(cx, cy, radius, fillPaint);
            if (countable) {
                // Ascent is negative, so subtracting half of ascent plus descent moves the
                // baseline down until the digits sit centred on cy rather than above it.
                float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(String.valueOf(checkedNum), cx, baseline, textPaint);
            } else {
                // Tick points are fractions of the radius, so the tick scales with the view.
                Path tick = new Path();
                tick.moveTo(cx - radius * 0.45f, cy);
                tick.lineTo(cx - radius * 0.1f, cy + radius * 0.35f);
                tick.lineTo(cx + radius * 0.5f, cy - radius * 0.35f);
                canvas.drawPath(tick, strokePaint);
            }
        }
        // The outline is drawn last, over the fill and the tick or number.
        canvas.drawCircle(cx, cy, radius, strokePaint);
    }
}

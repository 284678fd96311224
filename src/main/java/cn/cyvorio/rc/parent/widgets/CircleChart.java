/*
 * Draws a ring of sectors sized by positive values and maps taps back to those sectors. setData
 * copies the parallel arrays and clears the selection. onDraw lays sectors clockwise from the top
 * and widens the selected one. onTouchEvent treats taps inside an inner circle as the centre and
 * otherwise asks indexAt. indexAt walks the same sweeps from the same start, so drawing and hit
 * testing must stay in step. The selected index is state shared by touch handling and drawing.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Ring chart of named shares. A tap on a sector selects it (drawn wider) and reports its key; a
 * tap on the selected sector again unselects it; a tap in the centre is a forced selection of
 * no key, which callers use to go back to the summary.
 */
public class CircleChart extends View {

    /**
     * Selection callbacks; force is true for a tap in the centre.
     */
    public static class ItemSelectListener {
        public void onItemSelected(String key, boolean force) {
        }

        public void onItemUnselected(String key, boolean force) {
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    private String[] keys = new String[0];
    private float[] values = new float[0];
    private int[] colors = new int[0];
    private String[] labels = new String[0];
    /**
     * Index of the widened sector, or -1 for none.
     */
    private int selected = -1;
    private ItemSelectListener itemSelectListener;

    public CircleChart(Context context) {
        super(context);
    }

    public CircleChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setItemSelectListener(ItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /**
     * The arrays run in parallel; values are shares and need not sum to 1.
     */
    public void setData(String[] keys, float[] values, int[] colors, String[] labels) {
        // Only entries present in all three arrays are kept, so keys, values and colors must not
        // be null. labels may be null or shorter, and missing labels fall back to the key.
        int n = Math.min(Math.min(keys.length, values.length), colors.length);
        this.keys = new String[n];
        this.values = new float[n];
        this.colors = new int[n];
        this.labels = new String[n];
        for (int i = 0; i < n; i++) {
            this.keys[i] = keys[i];
            this.values[i] = values[i];
            this.colors[i] = colors[i];
            this.labels[i] = (labels != null && i < labels.length) ? labels[i] : keys[i];
        }
        selected = -1;
        invalidate();
    }

    /**
     * Redraws the ring from the current data and selection.
     */
    public void reset() {
        invalidate();
    }

    /**
     * Negative values count as zero here and in each sweep, so they take no arc and can never be
     * hit.
     */
    private float total() {
        float sum = 0;
        for (float v : values) {
            sum += Math.max(0, v);
        }
        return sum;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        float stroke = 24 * density;
        // Ring diameter measured at the stroke's centre. The spare 8dp lets the widened selected
        // stroke fit: in a 300px square at density 1, size is 268, and 134 + 32/2 = 150 reaches
        // the edge exactly.
        float size = Math.min(getWidth(), getHeight()) - stroke - 8 * density;
        float sum = total();
        // Nothing is drawn before layout or when no value is positive.
        if (size <= 0 || sum <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        paint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Canvas angles run clockwise from 3 o'clock, so -90 starts the first sector at 12
        // o'clock.
        float start = -90;
        for (int i = 0; i < values.length; i++) {
            float sweep = 360f * Math.max(0, values[i]) / sum;
            if (sweep <= 0) {
                continue;
            }
            paint.setColor(colors[i]);
            paint.setStrokeWidth(i == selected ? stroke + 8 * density : stroke);
            canvas.drawArc(oval, start, sweep, false, paint);
            double mid = Math.toRadians(start + sweep / 2);
            // Labels sit on the ring's centre line at the sector's middle angle. Adding a third of
            // the text size lowers the baseline so the text looks vertically centred.
            canvas.drawText(labels[i], cx + (float) (size / 2 * Math.cos(mid)),
                    cy + (float) (size / 2 * Math.sin(mid)) + textPaint.getTextSize() / 3, textPaint);
            start += sweep;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming the down event is what makes the matching up event arrive here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        // Radius of the centre zone, inside the ring's inner edge. For a 300px square at density
        // 1, the inner edge is at 134 - 12 = 122 and the zone ends at 114.
        float inner = Math.min(getWidth(), getHeight()) / 2f - 36 * getResources().getDisplayMetrics().density;
        if (distance < inner) {
            selected = -1;
            invalidate();
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(null, true);
            }
            return true;
        }
        // Only the angle is tested, so any tap outside the centre zone picks a sector, even one
        // beyond the ring.
        int index = indexAt(dx, dy);
        if (index < 0) {
            return true;
        }
        if (index == selected) {
            selected = -1;
            invalidate();
            if (itemSelectListener != null) {
                itemSelectListener.onItemUnselected(keys[index], false);
            }
        } else {
            selected = index;
            invalidate();
            if (itemSelectListener != null) {
                itemSelectListener.onItemSelected(keys[index], false);
            }
        }
        return true;
    }

    private int indexAt(float dx, float dy) {
        float sum = total();
        if (sum <= 0) {
            return -1;
        }
        // angle measured clockwise from the top, as the ring is drawn
        double angle = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        // atan2 returns -180..180, so after adding 90 the upper-left quarter comes out negative
        // and is wrapped into 270..360.
        if (angle < 0) {
            angle += 360;
        }
        // Starts at 0 because the angle is already shifted to the top. Example: values {1, 3} give
        // sweeps of 90 and 270. A tap up and to the right (dx 1, dy -1) gives -45 + 90 = 45, which
        // falls in sector 0.
        float start = 0;
        for (int i = 0; i < values.length; i++) {
            float sweep = 360f * Math.max(0, values[i]) / sum;
            if (sweep > 0 && angle >= start && angle < start + sweep) {
                return i;
            }
            start += sweep;
        }
        return -1;
    }
}

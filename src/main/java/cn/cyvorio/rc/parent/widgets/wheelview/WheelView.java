/*
 * Vertical picker that draws text rows around a fixed centre band and tracks one scroll offset in
 * pixels. Dragging, flinging with an OverScroller or tapping a row changes that offset. Every
 * gesture ends in settle or scrollToRow, which snaps the offset to a whole row, clamps it to the
 * item range and calls the listener only when the selected index changes. setItems resets to row 0
 * and setSelectedIndex jumps directly; neither calls the listener.
 */
package cn.cyvorio.rc.parent.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

/**
 * Vertical picker wheel: rows scroll and fling, settle on the row nearest the centre line, and
 * the settled row is reported to the selection listener.
 */
public class WheelView extends View {

    /**
     * Hears the row the wheel settles on.
     */
    public static abstract class OnWheelSelectedListener {
        public abstract void onSelected(Context context, int index);
    }

    /**
     * Sets the default measured height. It also sets the fade distance in onDraw, which is half
     * this many rows.
     */
    private static final int VISIBLE_ROWS = 5;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int touchSlop;
    private final int minFling;
    private final int maxFling;
    private VelocityTracker velocityTracker;

    /**
     * Never null: setItems replaces null with an empty array.
     */
    private Object[] items = new Object[0];
    private int selectedIndex;
    private float offset; // scroll in px; row i is centred when offset == i * rowHeight
    /**
     * lastY is the previous event's y, used for step-by-step drag deltas. downY is where the touch
     * began, used for the slop check.
     */
    private float lastY;
    private float downY;
    private boolean dragging;
    private OnWheelSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        textPaint.setTextSize(16 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFDDDDDD);
        linePaint.setStrokeWidth(density);
        scroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFling = vc.getScaledMinimumFlingVelocity();
        maxFling = vc.getScaledMaximumFlingVelocity();
    }

    public void setOnSelectedListener(OnWheelSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(Object[] items) {
        this.items = items == null ? new Object[0] : items;
        scroller.forceFinished(true);
        selectedIndex = 0;
        offset = 0;
        invalidate();
    }

    /**
     * Moves to the row without reporting it.
     */
    public void setSelectedIndex(int index) {
        if (items.length == 0) {
            return;
        }
        scroller.forceFinished(true);
        // An out-of-range index is clamped; for example, 9 with four items selects row 3.
        selectedIndex = Math.max(0, Math.min(items.length - 1, index));
        offset = selectedIndex * rowHeight();
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    private float rowHeight() {
        // Row height follows text size: 16dp text at density 2 is 32px, so a row is 80px.
        return textPaint.getTextSize() * 2.5f;
    }

    private float maxOffset() {
        // The last row is centred at (n-1) rows. With one item, or none, the limit is 0.
        return Math.max(0, (items.length - 1) * rowHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five rows of height; with 80px rows that is 400px.
        int h = resolveSize((int) (rowHeight() * VISIBLE_ROWS), heightMeasureSpec);
        int w = resolveSize((int) (80 * getResources().getDisplayMetrics().density), widthMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        // Two lines one row apart frame the centre band where the selected row sits.
        canvas.drawLine(0, centerY - row / 2, getWidth(), centerY - row / 2, linePaint);
        canvas.drawLine(0, centerY + row / 2, getWidth(), centerY + row / 2, linePaint);
        for (int i = 0; i < items.length; i++) {
            // y is row i's centre, so an offset of i rows puts it exactly on centreY.
            float y = centerY + i * row - offset;
            if (y < -row || y > getHeight() + row) {
                continue;
            }
            // distance is 0 at the centre and reaches 1 at 2.5 rows away. The alpha below then
            // falls from 255 to 102.
            float distance = Math.min(1f, Math.abs(y - centerY) / (row * (VISIBLE_ROWS / 2f)));
            // Darkens the row nearest the current offset, even mid-scroll, so it can differ from
            // selectedIndex until the wheel settles.
            textPaint.setColor(i == Math.round(offset / row) ? 0xFF333333 : 0xFF999999);
            textPaint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            // Subtracting half of ascent plus descent from the baseline centres the glyphs
            // vertically on y.
            canvas.drawText(String.valueOf(items[i]), getWidth() / 2f,
                    y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel returns false, leaving touches for other views.
        if (items.length == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = downY = event.getY();
                dragging = false;
                // Keeps ancestors from intercepting the gesture once it starts on the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves within the touch slop still count as a tap. lastY keeps updating before
                // the drag starts, so the first drag step covers only that event's movement.
                if (!dragging && Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Moving the finger up lowers y and raises the offset, which scrolls towards
                    // later rows. The result is clamped to 0..maxOffset.
                    offset = Math.max(0, Math.min(maxOffset(), offset + lastY - event.getY()));
                    invalidate();
                }
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Velocity is in pixels per second, capped at the system maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFling);
                    float velocity = velocityTracker.getYVelocity();
                    if (Math.abs(velocity) > minFling) {
                        // Velocity is negated because the offset grows opposite to finger motion.
                        // computeScroll advances the fling and settles when it ends.
                        scroller.fling(0, (int) offset, 0, (int) -velocity, 0, 0, 0, (int) maxOffset());
                        postInvalidateOnAnimation();
                    } else {
                        settle();
                    }
                } else {
                    // a tap moves the tapped row to the centre
                    int tapped = Math.round((offset + event.getY() - getHeight() / 2f) / rowHeight());
                    // Converts the tap into a row from the centre. With offset 0, height 400 and
                    // 80px rows, a tap at y 290 gives 90/80 = 1.125, which rounds to row 1.
                    scrollToRow(tapped);
                }
                // The tracker is recycled after each up or cancel; the next event obtains a new
                // one.
                releaseTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture still snaps to the nearest row.
                settle();
                releaseTracker();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void releaseTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Copies the scroller position every frame. When the fling ends, settle snaps to a
            // whole row and reports it.
            offset = scroller.getCurrY();
            invalidate();
            if (scroller.isFinished()) {
                settle();
            }
        }
    }

    private void settle() {
        // Rounds to the nearest row: offset 200 with 80px rows is 2.5, which Math.round makes 3.
        scrollToRow(Math.round(offset / rowHeight()));
    }

    private void scrollToRow(int row) {
        // Clamping covers taps above the first row or below the last.
        row = Math.max(0, Math.min(items.length - 1, row));
        offset = row * rowHeight();
        invalidate();
        // The listener runs only on a change, so settling back onto the same row stays silent.
        if (row != selectedIndex) {
            selectedIndex = row;
            if (listener != null) {
                listener.onSelected(getContext(), row);
            }
        }
    }
}

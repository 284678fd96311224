/*
 * Flow layout that measures its children and places them in rows. onMeasure and onLayout run the
 * same left-to-right walk over visible children, so the rows that get laid out match the size that
 * was measured. setInterval changes the gap and asks for a new layout pass.
 */
package cn.cyvorio.homeworkquestion.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays children out left to right and breaks to a new row when a child does not fit;
 * interval is the gap in px between children and between rows.
 */
public class MultiAutoBreakLayout extends ViewGroup {

    /**
     * Starts at 0, so children touch until setInterval is called. It is added after every child,
     * the last one in a row included.
     */
    private int interval;

    public MultiAutoBreakLayout(Context context) {
        this(context, null);
    }

    public MultiAutoBreakLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiAutoBreakLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // With an UNSPECIFIED width the spec size gives no usable limit, so measuring never breaks
        // and reports one row. onLayout still breaks against the width it actually receives.
        boolean unbounded = widthMode == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // The x > 0 test keeps the first child on its row even when it is wider than maxWidth.
            // An oversized child therefore gets a row of its own instead of an empty row before
            // it.
            if (x > 0 && !unbounded && x + w > maxWidth) {
                height += rowHeight + interval;
                x = 0;
                rowHeight = 0;
            }
            x += w + interval;
            rowHeight = Math.max(rowHeight, h);
            // x carries one trailing interval, so subtracting it gives the row's right edge. With
            // interval 8 and children 40 and 60 wide, x is 48 and then 116, and widest is 108.
            widest = Math.max(widest, x - interval);
        }
        height += rowHeight;
        // Only EXACTLY takes the spec size. AT_MOST takes the content width, which resolveSize
        // then clamps to the spec.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : widest + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Uses the same break rule as onMeasure but without the unbounded check.
            if (x > 0 && x + w > maxWidth) {
                y += rowHeight + interval;
                x = 0;
                rowHeight = 0;
            }
            int left = getPaddingLeft() + x;
            int top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w + interval;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}

/*
 * Places children left to right and wraps to a new row when the next child would pass the
 * available width. Rows can optionally be centred. onMeasure measures every visible child and
 * groups them into rows. It stores each row's children, height and width in three parallel lists.
 * onLayout only reads those lists, so it depends on the measure pass that came just before it.
 * Children need this class's margin-aware LayoutParams.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AutoFlowLayout extends ViewGroup {
    /**
     * Parallel lists: index i of each list describes the same row. They are rebuilt on every
     * measure pass.
     */
    private List<List<View>> lines = new ArrayList<>();
    private List<Integer> lineHeights = new ArrayList<>();
    /**
     * Each row width includes the left and right padding, because a row's running width starts
     * from the padding total.
     */
    private List<Integer> lineWidths = new ArrayList<>();

    private boolean centerHorizontal;

    public AutoFlowLayout(Context context) {
        super(context);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    protected LayoutParams createDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return copyLayoutParams(p);
    }

    protected LayoutParams copyLayoutParams(ViewGroup.LayoutParams p) {
        // Only the width and height are copied. Margins from other params types are not carried
        // over.
        return new LayoutParams(p.width, p.height);
    }

    /**
     * When this returns false, ViewGroup converts the params through generateLayoutParams(p). That
     * conversion is how foreign params become this class's LayoutParams.
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public void setCenterHorizontal(boolean centerHorizontal) {
        // XOR is true only when the value actually changes, so an unchanged value does not trigger
        // another layout.
        if (this.centerHorizontal ^ centerHorizontal) {
            this.centerHorizontal = centerHorizontal;
            this.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The dimension set by super is overwritten by setMeasuredDimension at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int selfWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        // The padding totals serve as the space already used when building the children's measure
        // specs, and as the starting width and height of each row.
        int childTotalWidth = getPaddingLeft() + getPaddingRight();
        int childTotalHeight = getPaddingTop() + getPaddingBottom();
        int lineHeight = 0;
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        List<View> line = new ArrayList<>();
        // 宽高都从内边距开始累计
        int lineWidth = childTotalWidth;
        int height = childTotalHeight;
        int width = childTotalWidth;
        for (int i = 0, count = getChildCount(); i < count; i ++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // The cast relies on checkLayoutParams and the generateLayoutParams overrides
                // above, which always produce this class's LayoutParams.
                LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int lpWidth = lp.rightMargin + lp.leftMargin;
                int lpHeight = lp.topMargin + lp.bottomMargin;
                // Padding plus the child's margins are passed as used space, so a MATCH_PARENT
                // child is measured within what remains.
                int childWidthMeasureSpec = ViewGroup.getChildMeasureSpec(widthMeasureSpec,
                        childTotalWidth + lpWidth, lp.width);
                int childHeightMeasureSpec = ViewGroup.getChildMeasureSpec(heightMeasureSpec,
                        childTotalHeight + lpHeight, lp.height);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);

                int childWidth = lpWidth + child.getMeasuredWidth();
                int childHeight = lpHeight + child.getMeasuredHeight();

                // Example: selfWidth 300 with 10 px padding on each side. A row already at 220
                // (200 of children plus 20 padding) plus a 100 px child reaches 320, which is over
                // 300, so the row closes. The child starts a new row at width 20. A child wider
                // than the whole row, placed first, closes an empty zero-height row before it.
                if (lineWidth + childWidth > selfWidth) { // needs newline
                    width = Math.max(width, lineWidth);
                    lineHeights.add(lineHeight);
                    lineWidths.add(lineWidth);
                    lines.add(line);
                    line = new ArrayList<>();
                    height += lineHeight;
                    lineHeight = 0;
                    lineWidth = childTotalWidth;
                }

                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);

                line.add(child);
            }
        }
        // The last line is closed here, after all children, because no later child will trigger
        // the wrap above.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        lineHeights.add(lineHeight);
        lineWidths.add(lineWidth);
        lines.add(line);

        // EXACTLY uses the given size. AT_MOST and UNSPECIFIED both report the content size: the
        // widest row, and the sum of row heights plus padding.
        setMeasuredDimension(selfWidthMode == MeasureSpec.EXACTLY ? selfWidth : width,
                selfHeightMode == MeasureSpec.EXACTLY ? selfHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int right = getPaddingRight();
        int top = getPaddingTop();
        int bottom = getPaddingBottom();
        // The width available for content inside the left and right padding.
        int maxWidth = getWidth() - left - right;
        int lineCount = lines.size();

        for (int i = 0; i < lineCount; i ++) {
            List<View> line = lines.get(i);
            int lineHeight = lineHeights.get(i);
            // The stored row width includes both paddings, so adding them back centres the
            // children alone. Example: width 300, padding 10 each, children 200: (280 − 220 + 20)
            // / 2 + 10 = 50, so the children span 50 to 250.
            int startLeft = centerHorizontal ? (maxWidth - lineWidths.get(i) + left + right) / 2 + left
                    : left;
            for (int j = 0; j < line.size(); j ++) {
                View child = line.get(j);
                if (child.getVisibility() != View.GONE) {
                    LayoutParams lp = (LayoutParams) child.getLayoutParams();
                    int childLeft = startLeft + lp.leftMargin;
                    int childTop = top + lp.topMargin;
                    int childRight = childLeft + child.getMeasuredWidth();
                    int childBottom = childTop + child.getMeasuredHeight();
                    // The right and bottom edges are clipped to the padding and margin, so an
                    // oversized child is squeezed rather than drawn past the edge.
                    child.layout(childLeft, childTop, Math.min(childRight, getWidth() - right - lp.rightMargin),
                            Math.min(childBottom, getHeight() - bottom - lp.bottomMargin));
                    startLeft += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
                }
            }
            // The next row starts below the tallest child of this row, margins included.
            top += lineHeight;
        }
    }

    /**
     * Margin-aware params. The layout reads the margins of every child.
     */
    public static class LayoutParams extends MarginLayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}

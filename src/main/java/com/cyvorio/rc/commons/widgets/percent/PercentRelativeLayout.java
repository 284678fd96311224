/*
 * Before each measure pass sets its children's sizes and margins from fractions of its own content
 * area, then measures as a plain RelativeLayout.
 */
package com.cyvorio.rc.commons.widgets.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose children may take sizes and margins as fractions of its own size.
 */
public class PercentRelativeLayout extends RelativeLayout {

    private final PercentLayoutHelper helper = new PercentLayoutHelper();

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content size is the spec size less padding: a width spec of 1000 with 20 px padding each
        // side gives 960, so a widthPercent of 0.5 sets the child width to 480.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        helper.adjustChildren(this, width, height);
        // Children are adjusted first because RelativeLayout reads their layout params while
        // measuring.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {
        /**
         * Null unless set; only children whose params are this class and carry an info are
         * resized.
         */
        public PercentLayoutHelper.PercentLayoutInfo percentLayoutInfo;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}

/*
 * A GridView that reports the full height of all its rows, so it can sit inside a scrolling parent
 * that does the scrolling instead.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度包住所有行的 GridView, 用在可滚动的容器中
 */
public class AccuracGridView extends GridView {

    public AccuracGridView(Context context) {
        super(context);
    }

    public AccuracGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST bound this large lets the grid measure to its whole content height. The shift
        // keeps the size value clear of the two high bits, which a measure spec uses for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * A ListView that reports the full height of all its items, so it can sit inside a scrolling
 * parent that does the scrolling instead.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度包住所有项的 ListView, 用在可滚动的容器中
 */
public class AccuracListView extends ListView {

    public AccuracListView(Context context) {
        super(context);
    }

    public AccuracListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST bound this large lets the list measure to its whole content height. The shift
        // keeps the size value clear of the two mode bits of a measure spec.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all its rows, so it shows at full height inside a scrolling parent.
 */
public class AccuracListView extends ListView {

    public AccuracListView(Context context) {
        super(context);
    }

    public AccuracListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AccuracListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its size in the low 30 bits and its mode in the top 2, so the
        // largest int is shifted right by 2. AT_MOST then makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * ListView that exposes, through its public measuring flag, whether a measure pass has run without
 * a following layout pass.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NewListView extends ListView {

    // true between onMeasure and the following onLayout
    public boolean measuring = false;

    public NewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewListView(Context context,
                          AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Set before super.onMeasure, so code that runs inside the measure pass sees the flag as
        // true.
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Cleared before super.onLayout, so callbacks made during layout see the flag as false.
        measuring = false;
        super.onLayout(changed, l, t, r, b);
    }
}

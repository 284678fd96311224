package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Base list view of lists whose height is set from their rows (see CalculateHeightListView).
 */
public class CustomListView extends ListView {

    /**
     * The class adds no behavior of its own; its constructors only pass through to ListView.
     */
    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

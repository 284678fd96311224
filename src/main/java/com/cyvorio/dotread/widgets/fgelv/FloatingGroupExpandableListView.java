/*
 * ExpandableListView with the three standard constructors and a setAdapter overload that takes a
 * FloatingGroupAdapter and passes it to the framework setter.
 */
package com.cyvorio.dotread.widgets.fgelv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * ExpandableListView fed through a FloatingGroupAdapter.
 */
public class FloatingGroupExpandableListView extends ExpandableListView {

    public FloatingGroupExpandableListView(Context context) {
        super(context);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The inherited setAdapter still accepts a plain ExpandableListAdapter.
     */
    public void setAdapter(FloatingGroupAdapter adapter) {
        super.setAdapter(adapter);
    }
}

/*
 * Subclass of ListView that logs every touch dispatch, intercept and touch callback at verbose
 * level under one tag and otherwise defers to ListView, except that interception is forced.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyListView extends ListView {

    /**
     * Only attribute-set constructors are given, so the view is made from a layout and cannot be
     * built from a Context alone.
     */
    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Log.v("xhw","onTouchEvent");
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The base handler still runs for its side effects, but its result is ignored.
        super.onInterceptTouchEvent(event);
        Log.v("xhw","onInterceptTouchEvent");
        // Always intercept, so touch events go to this list instead of its children.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.v("xhw","dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }
}

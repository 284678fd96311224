/*
 * LinearLayout whose children can be cut off from touches by a flag: while intercept is true it
 * takes over every gesture from its children. Its own onTouchEvent never consumes anything, so
 * intercepted events are left for the parent.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptLinearLayout extends LinearLayout {

    private boolean intercept = false;



    public InterceptLinearLayout(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept;
    }

    public void setIntercept(boolean intercept){
        this.intercept = intercept;
    }

}

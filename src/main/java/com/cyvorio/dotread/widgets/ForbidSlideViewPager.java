package com.cyvorio.dotread.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose finger paging can be switched off; setCurrentItem still moves it.
 */
public class ForbidSlideViewPager extends ViewPager {

    /**
     * Starts true, so the pager acts as a plain ViewPager until it is locked.
     */
    private boolean scrollable = true;

    public ForbidSlideViewPager(Context context) {
        super(context);
    }

    public ForbidSlideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, touches go to the pages, so hot areas stay tappable.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false while locked leaves the event unconsumed, so the pager neither pages nor
        // claims the gesture.
        return scrollable && super.onTouchEvent(ev);
    }
}

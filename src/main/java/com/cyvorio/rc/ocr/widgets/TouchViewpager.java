/*
 * ViewPager that reports horizontal swipes of more than 100 pixels to a listener.
 * dispatchTouchEvent compares the x position at ACTION_DOWN with the one at ACTION_UP. Every event
 * is still passed on to the ViewPager, so paging goes on as usual alongside the callbacks.
 */
package com.cyvorio.rc.ocr.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 对ViewPager进行封装，增加滑动监听的功能
 */
public class TouchViewpager extends ViewPager {
    private OnSwipeListener swipeListener;
    /**
     * X of the last ACTION_DOWN in view coordinates, read again at ACTION_UP.
     */
    private float touchDownX = 0;

    public TouchViewpager(Context context) {
        super(context);
    }

    public TouchViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // Down at 400 and up at 250 gives -150, a left swipe; a move of 100 pixels or less
                // either way fires neither callback.
                if (event.getX() - touchDownX < -100) {
                    if (swipeListener != null)
                        swipeListener.onSwipeLeft();
                }
                if (event.getX() - touchDownX > 100) {
                    if (swipeListener != null)
                        swipeListener.onSwipeRight();
                }
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    public interface OnSwipeListener {
        void onSwipeLeft();

        void onSwipeRight();
    }

    public void setOnViewPagerTouchEventListener(OnSwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

}

/*
 * Reports taps on the pager's current page and leaves swipes to the pager. dispatchTouchEvent
 * records where each gesture goes down. When the finger lifts within the touch slop on both axes,
 * it calls the listener with the current item. Every event is then passed on unchanged.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Banner pager that reports a tap (a touch that did not move past the touch slop) on the current
 * page to its single-touch listener.
 */
public class BannerViewPager extends ViewPager {

    /**
     * Hears taps on the current banner page.
     */
    public static class BannerTouchListener {
        public void onSingleTouch(int position) {
        }
    }

    private BannerTouchListener singleTouchListener;
    private float downX;
    private float downY;
    /**
     * Slop in pixels for this display. An offset of this size or more on either axis at lift
     * counts as movement, not a tap.
     */
    private final int touchSlop;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(BannerTouchListener listener) {
        this.singleTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Each axis is tested on its own, so a short diagonal move still counts as a tap
                // if neither offset reaches the slop.
                if (singleTouchListener != null
                        && Math.abs(ev.getX() - downX) < touchSlop
                        && Math.abs(ev.getY() - downY) < touchSlop) {
                    // Fired before the pager sees the up event, with the page that is current at
                    // lift.
                    singleTouchListener.onSingleTouch(getCurrentItem());
                }
                break;
            default:
                break;
        }
        // Passed on in every case, so swiping and page changes behave as in a plain pager.
        return super.dispatchTouchEvent(ev);
    }
}

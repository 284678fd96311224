/*
 * Swipe-to-refresh layout that does not take over gestures moving at least as far sideways as
 * vertically, leaving them to its children.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {

    private float downX;
    private float downY;

    public VerticalSwipeRefreshLayout(Context context) {
        super(context);
    }

    public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The parent's decision is computed first so its own gesture tracking sees every event;
        // this method can only turn it to false.
        boolean result = super.onInterceptTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                float deltaX = Math.abs(x - downX);
                float deltaY = Math.abs(y - downY);
                // Any movement whose sideways distance meets or exceeds its vertical distance is
                // not intercepted: dx 30, dy 10 stays with the child, while dx 5, dy 20 keeps the
                // parent's result.
                if ((deltaX > 0 || deltaY > 0) && deltaX >= deltaY) {
                    result = false;
                }
                break;
        }
        return result;
    }
}

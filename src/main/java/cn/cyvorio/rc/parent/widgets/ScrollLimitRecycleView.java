/*
 * RecyclerView that claims any gesture moving at least as far sideways as vertically. Such drags
 * are then handled here instead of by enclosing scrollable parents.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollLimitRecycleView extends RecyclerView {

    public ScrollLimitRecycleView(Context context) {
        super(context);
    }

    public ScrollLimitRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollLimitRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float downX;
    private float downY;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean result = super.onInterceptTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is the reference for every later move in the same gesture.
                downX = e.getX();
                downY = e.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float absX = Math.abs(e.getX() - downX);
                float absY = Math.abs(e.getY() - downY);
                // For example, dx 12 and dy 5 claims the gesture and stops ancestors from
                // intercepting. dx 3 and dy 9 keeps the superclass's decision.
                if (absX > 0 || absY > 0) {
                    if (absX >= absY) {
                        this.requestDisallowInterceptTouchEvent(true);
                        result = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger never triggers interception, whatever the superclass
                // returned.
                result = false;
                break;
            default:
                break;
        }
        return result;
    }
}

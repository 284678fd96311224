/*
 * Wraps a ViewPager so that swipes in a chosen horizontal direction are refused while other swipes
 * still page normally, and can show a toast when a swipe is refused. onInterceptTouchEvent records
 * the down point and resets the enabled flag at the start of each gesture. Both it and
 * onTouchEvent then compare each move against that down point, not against the previous move, to
 * decide the direction. A refused move in onInterceptTouchEvent returns false so the child keeps
 * the gesture, while a refused move in onTouchEvent clears enabled so the rest of that gesture is
 * swallowed. setForbidenDirection and setTip can be called at any time and are read again on the
 * next move event.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.solsabex.framework.log.Logger2;
import com.cyvorio.rc.commons.xutils.ToastUtils;

/**
 * 该类内容：
 * 修改为可设置禁止滑动方向
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Values for forbidenDirection. Any other int behaves like DEFAULT, because the default branch
     * of every switch hands the event to ViewPager.
     */
    private final static int DEFAULT = -1;
    private final static int LEFT = 0;
    private final static int RIGHT = 1;
    private final static int BOTH_LEFT_AND_RIGHT = 2;

    /**
     * Position of the last ACTION_DOWN seen by onInterceptTouchEvent, and the origin for every
     * direction test and for the tip's distance test. Both are 0 until the first down arrives.
     */
    private float downX;
    private float downY;
    /**
     * Which swipe is refused; DEFAULT refuses none. It is read on every move, so a change made
     * mid-gesture applies from the next move.
     */
    private int forbidenDirection = DEFAULT;
    /**
     * Set to false when a move hits a forbidden direction. While false, onTouchEvent returns false
     * for MOVE, UP and CANCEL, so the pager gets only a cancel for the rest of that gesture.
     */
    boolean enabled = true;//View是否可以滑动
    /**
     * Text for the toast. A null or empty value turns the toast off but leaves the blocking in
     * place.
     */
    private String tip;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger2.e("wutong", "onTouch, action: " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (enabled) {
                    // Direction comes from the total offset since the down point. With downX 300
                    // and x 250 the offset is 50, a swipe to the left. With x 300 the offset is 0,
                    // which falls into the right-swipe branch. A finger that goes right and then
                    // back past its start switches branches during the gesture.
                    if (downX - ev.getX() > 0) { // 向左滑    downX - ev.getX的值为正
                        switch (forbidenDirection) {
                            case DEFAULT:
                                Log.d("wutong", "DEFAULT..to_left..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                                enabled = true;
                                return super.onTouchEvent(ev);
                            case LEFT:
                                Log.d("wutong", "LEFT..to_left..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                                // From this method the tip appears at most once per gesture,
                                // because enabled turns false and later moves return through the
                                // outer else.
                                showTip(ev);
                                Log.d("wutong", "to_left...");
                                // Clearing enabled also makes the coming UP or CANCEL reach
                                // ViewPager as a cancel.
                                enabled = false;
                                return false;
                            case RIGHT:
                                Log.d("wutong", "RIGHT..to_left..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                                enabled = true;
                                return super.onTouchEvent(ev);
                            case BOTH_LEFT_AND_RIGHT:
                                Log.d("wutong", "BOTH_LEFT_AND_RIGHT..to_left..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                                showTip(ev);
                                enabled = false;
                                return false;
                            default:
                                return super.onTouchEvent(ev);
                        }
                    } else {
                        switch (forbidenDirection) {
                            case DEFAULT:
                                Log.d("wutong", "DEFAULT..to_right..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                                enabled = true;
                                return super.onTouchEvent(ev);
                            case LEFT:
                                Log.d("wutong", "LEFT..to_right..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                                enabled = true;
                                return super.onTouchEvent(ev);
                            case RIGHT:
                                Log.d("wutong", "RIGHT..to_right..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                                showTip(ev);
                                Log.d("wutong", "to_right...");
                                enabled = false;
                                return false;
                            case BOTH_LEFT_AND_RIGHT:
                                Log.d("wutong", "BOTH_LEFT_AND_RIGHT..to_right..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                                showTip(ev);
                                enabled = false;
                                return false;
                            default:
                                return super.onTouchEvent(ev);
                        }
                    }
                } else {
                    // Once a gesture is blocked, every later move is dropped before ViewPager,
                    // even one that turns back toward an allowed direction. Only the next
                    // ACTION_DOWN seen in onInterceptTouchEvent clears the block.
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A gesture that was blocked passes a CANCEL instead of its UP to ViewPager, so
                // ViewPager releases the drag and settles on the current page.
                if (enabled) {
                    return super.onTouchEvent(ev);
                } else {
                    // The copy leaves the caller's event unchanged, and it is recycled as soon as
                    // ViewPager has used it.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return false;
                }
        }
        // Reached for ACTION_DOWN and for any action no case matches, such as a second finger
        // going down or up.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.d("wutong", "onInterceptTouchEvent, action: " + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts unblocked and is measured from this point. onTouchEvent
                // relies on this reset, because it never clears the block on its own down.
                enabled = true;
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the same direction test as onTouchEvent. Returning false for a refused
                // direction keeps ViewPager from taking the gesture, so a child view goes on
                // receiving it. showTip runs on each such move here, because nothing in this
                // method records that the tip was already shown.
                if (downX - ev.getX() > 0) { // 向左滑    downX - ev.getX的值为正
                    switch (forbidenDirection) {
                        case DEFAULT:
                            Log.d("wutong", "DEFAULT..to_left..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                            // An allowed direction defers to ViewPager's own drag detection, which
                            // decides whether to intercept.
                            return super.onInterceptTouchEvent(ev);
                        case LEFT:
                            Log.d("wutong", "LEFT..to_left..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                            showTip(ev);
                            Log.d("wutong", "to_left...");
                            return false;
                        case RIGHT:
                            Log.d("wutong", "RIGHT..to_left..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                            return super.onInterceptTouchEvent(ev);
                        case BOTH_LEFT_AND_RIGHT:
                            Log.d("wutong", "BOTH_LEFT_AND_RIGHT..to_left..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                            showTip(ev);
                            return false;
                        default:
                            return super.onInterceptTouchEvent(ev);
                    }
                } else {
                    switch (forbidenDirection) {
                        case DEFAULT:
                            Log.d("wutong", "DEFAULT..to_right..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                            return super.onInterceptTouchEvent(ev);
                        case LEFT:
                            Log.d("wutong", "LEFT..to_right..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                            return super.onInterceptTouchEvent(ev);
                        case RIGHT:
                            Log.d("wutong", "RIGHT..to_right..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                            showTip(ev);
                            Log.d("wutong", "to_right...");
                            return false;
                        case BOTH_LEFT_AND_RIGHT:
                            Log.d("wutong", "BOTH_LEFT_AND_RIGHT..to_right..x1 - ev.getX() = " + (downX - ev.getX()) + ",,x1 = " + downX + ",,ev.getX() = " + ev.getX());
                            showTip(ev);
                            return false;
                        default:
                            return super.onInterceptTouchEvent(ev);
                    }
                }
            // Every MOVE branch above returns, so control never falls from MOVE into this case. UP
            // and the remaining actions reach the final call to ViewPager.
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 设置禁止滑动方向
     * @param forbidenDirection    -1为默认  0为禁止向左滑  1为禁止向右滑  2为禁止向左向右滑
     */
    public void setForbidenDirection(int forbidenDirection) {
        this.forbidenDirection = forbidenDirection;
    }

    /**
     * 如果水平滑动距离>垂直滑动距离，显示提示语
     */
    public void showTip(MotionEvent event) {
        // The toast shows only for a mostly horizontal drag. Down at (300,400) and a move to
        // (250,420) give 50 > 20, so it shows; a move to (290,480) gives 10 < 80, so it does not.
        // Equal distances do not show it.
        if (!TextUtils.isEmpty(tip)&&Math.abs(downX-event.getX())>Math.abs(downY-event.getY())) {
            ToastUtils.show(tip);
        }
    }

}

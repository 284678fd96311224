/*
 * A frame whose first child is a panel the user can drag to the right, using a swipe that starts
 * within 24 dp of the left edge. onInterceptTouchEvent watches for such a swipe and takes over the
 * gesture. onTouchEvent then moves the panel by the finger's horizontal distance and reports
 * progress as a fraction of the width. On release, the panel animates either off to the right or
 * back to zero, and the listener is told when each animation ends. The down position and the
 * dragging flag are shared by the two touch methods.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 页面的外层: 从左边缘向右滑动页面可关闭它
 */
public class HSlidingPaneLayout extends FrameLayout {

    /**
     * 滑动面板的状态回调
     */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }

    private boolean slideable = true;
    private PanelSlideListener panelSlideListener;
    /**
     * The distance the finger must move before a gesture counts as a drag, scaled for the display.
     */
    private final int touchSlop;
    /**
     * 24 dp converted to pixels. For example, at density 3 this is 72 px. Only gestures that start
     * this close to the left edge can drag the panel.
     */
    private final int edgeSize;
    private float downX;
    private float downY;
    /**
     * Set by either touch method once a drag starts, and cleared on the next down or on release.
     * That way a drag taken over by interception continues in onTouchEvent.
     */
    private boolean dragging;

    public HSlidingPaneLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        edgeSize = (int) (24 * context.getResources().getDisplayMetrics().density);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
    }

    public boolean isSlideable() {
        return slideable;
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    private View getPanel() {
        // The panel is always child 0. Without children, the layout handles touches like a plain
        // FrameLayout.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!slideable || getPanel() == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // 只接管从左边缘开始的横向滑动, 页面内的横向控件不受影响
                if (downX <= edgeSize && dx > touchSlop && dx > Math.abs(dy)) {
                    dragging = true;
                    // Returning true takes the rest of the gesture from the children, so it is
                    // delivered to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View panel = getPanel();
        if (!slideable || panel == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A down event reaches this method only when no child consumed it. The layout
                // claims the gesture only if the down is near the left edge; otherwise later
                // events go elsewhere.
                return downX <= edgeSize;
            case MotionEvent.ACTION_MOVE:
                // Clamping at zero stops the panel from moving left of its resting position.
                float dx = Math.max(0, ev.getX() - downX);
                if (dragging || dx > touchSlop) {
                    dragging = true;
                    panel.setTranslationX(dx);
                    if (panelSlideListener != null && getWidth() > 0) {
                        // The offset is a fraction of the width. For example, a 270 px drag on a
                        // 1080 px layout reports 0.25. The width check avoids dividing by zero
                        // before layout.
                        panelSlideListener.onPanelSlide(panel, dx / getWidth());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // 超过三分之一宽度则关闭, 否则回到原位
                    if (panel.getTranslationX() > getWidth() / 3f) {
                        closePane();
                    } else {
                        openPane();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /**
     * 面板滑出后通知 onPanelClosed
     */
    public void closePane() {
        final View panel = getPanel();
        if (panel == null) {
            return;
        }
        // The panel slides its full width to the right over 200 ms. The listener hears
        // onPanelClosed only when the animation ends.
        panel.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (panelSlideListener != null) {
                    panelSlideListener.onPanelClosed(panel);
                }
            }
        }).start();
    }

    public void openPane() {
        final View panel = getPanel();
        if (panel == null) {
            return;
        }
        // The panel returns to zero over 200 ms. onPanelOpened also fires after a drag that was
        // released short of the threshold.
        panel.animate().translationX(0).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (panelSlideListener != null) {
                    panelSlideListener.onPanelOpened(panel);
                }
            }
        }).start();
    }
}

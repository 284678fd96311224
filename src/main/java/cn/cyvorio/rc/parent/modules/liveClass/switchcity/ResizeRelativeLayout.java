/*
 * Forwards every size change of this layout, old and new sizes together, to a single listener set
 * through setOnResizeRelativeListener. With no listener set, it behaves as a plain RelativeLayout.
 */
package cn.cyvorio.rc.parent.modules.liveClass.switchcity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that reports its size changes, so a page can tell when the soft keyboard shows
 * or hides.
 */
public class ResizeRelativeLayout extends RelativeLayout {

    private OnResizeRelativeListener resizeListener;

    public ResizeRelativeLayout(Context context) {
        super(context);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener, and null turns reporting off.
     */
    public void setOnResizeRelativeListener(OnResizeRelativeListener listener) {
        this.resizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // super runs first, so the layout's own size handling is finished before the listener
        // hears of it. On the first layout, Android passes 0 for oldw and oldh.
        super.onSizeChanged(w, h, oldw, oldh);
        if (resizeListener != null) {
            resizeListener.onResizeChange(w, h, oldw, oldh);
        }
    }

    public interface OnResizeRelativeListener {
        void onResizeChange(int w, int h, int oldw, int oldh);
    }
}

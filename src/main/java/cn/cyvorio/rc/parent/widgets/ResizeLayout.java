/*
 * Linear layout that reports each size change to one optional listener, with the new and old width
 * and height.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ResizeLayout extends LinearLayout {

    public interface OnResizeListener {
        void onResize(int w, int h, int oldw, int oldh);
    }

    private OnResizeListener listener;

    public void setOnResizeListener(OnResizeListener listener) {
        this.listener = listener;
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The callback is skipped in the layout editor preview, where isInEditMode is true, and
        // when no listener is set.
        if (!isInEditMode() && listener != null) listener.onResize(w, h, oldw, oldh);
    }
}

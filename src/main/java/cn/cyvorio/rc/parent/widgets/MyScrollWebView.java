/*
 * Extends HybirdWebView so each scroll change reports the new vertical offset to one optional
 * ScrollListener, which screens use to react to page scrolling.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;

import cn.cyvorio.rc.parent.adapter.ScrollListener;

import com.solsabex.framework.app.widget.HybirdWebView;

public class MyScrollWebView extends HybirdWebView {
    private ScrollListener scrollListener;

    public MyScrollWebView(Context context) {
        super(context);
    }

    public MyScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMyScrollChangeListener(ScrollListener scrollListener) {
        // Only one listener is held; setting another replaces it, and null stops the reports.
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Passes the absolute vertical offset rather than a delta, after the base class has
        // handled the scroll.
        if (scrollListener != null)
            scrollListener.onScroll(this, getScrollY());
    }
}

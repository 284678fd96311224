/*
 * A WebView that reports each scroll through a single optional callback, as the change since the
 * previous position.
 */
package com.velvalix.booksdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 能告知滚动位置变化的 WebView
 */
public class CustomWebView extends WebView {
    /**
     * Holds at most one listener: setting another replaces it, and null turns reporting off.
     */
    private OnScrollChangedCallback onScrollChangedCallback;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 缓存方式，WebSettings.LOAD_*
     */
    public void setCacheMode(int mode) {
        getSettings().setCacheMode(mode);
    }

    public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
        this.onScrollChangedCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedCallback != null) {
            // Passes deltas, not positions: scrolling from top 100 to 160 gives dy = 60, and
            // scrolling back up gives a negative value.
            onScrollChangedCallback.onScroll(l - oldl, t - oldt);
        }
    }

    /**
     * 滚动的回调：本次的水平、垂直位移
     */
    public interface OnScrollChangedCallback {
        void onScroll(int dx, int dy);
    }
}

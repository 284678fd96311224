/*
 * Puts the app's own listener interface over SwipeRefreshLayout's refresh callback by wrapping it
 * in an adapter. Each call to setOnRefreshListener replaces the previous adapter.
 */
package cn.cyvorio.rc.parent.widgets.refreshview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh container; a pull past the threshold calls its OnRefreshListener.
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    /**
     * Called when the user pulls to refresh.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshView(Context context) {
        super(context);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Null clears the super listener. Wrapping null instead would throw a NullPointerException
        // when a refresh fires.
        if (listener == null) {
            super.setOnRefreshListener(null);
            return;
        }
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }
}

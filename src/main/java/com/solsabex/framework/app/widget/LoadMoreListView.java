/*
 * A ListView that asks its listener for the next page whenever the last item scrolls into view.
 * The loading flag stops repeated requests while one page is in flight, and the caller must clear
 * it with setLoadStatus(false) before the next request can fire. setEnableLoadMore turns the
 * trigger off, for example once no more pages exist.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑到最后一项时请求加载下一页的列表
 */
public class LoadMoreListView extends ListView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean enableLoadMore = true;
    /**
     * Set to true by this class when it requests a page. It is cleared only by the caller.
     */
    private boolean loading = false;

    public LoadMoreListView(Context context) {
        this(context, null);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The listener is installed through super. A later setOnScrollListener call on this list
        // replaces it and stops load-more.
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // For example, first visible item 15 plus 5 visible items reaches a total of 20,
                // which triggers a request. An empty list never triggers one.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestLoadMore();
                }
            }
        });
    }

    private void requestLoadMore() {
        if (enableLoadMore && !loading && onLoadMoreListener != null) {
            // The flag is set before the callback, so the stream of onScroll calls that follows
            // does not request the same page twice.
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    public void setEnableLoadMore(boolean enable) {
        this.enableLoadMore = enable;
    }

    /**
     * 设置是否正在加载; 加载结束后可再次触发加载
     */
    public void setLoadStatus(boolean loading) {
        this.loading = loading;
    }
}

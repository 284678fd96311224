/*
 * Extends RecyclerView so that when a downward scroll comes to rest near the end of the list, a
 * registered listener is asked to load more items. A scroll listener added in setLayoutManager
 * records the direction of the latest scroll delta. When scrolling goes idle, it compares the
 * adapter item count with the last visible position. This check runs only when setLoadMoreEnable
 * was given 1 and a listener was set, and setLayoutManager must be given a LinearLayoutManager.
 */
package com.cyvorio.rc.ocr.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class EndlessRecyleView extends RecyclerView {

    private OnLoadMoreListener loadMoreListener;
    private boolean isScrollingDown;
    private int lastVisibleItem;
    private int loadMoreMode;
    private int firstVisibleItem;
    /**
     * Number of positions from the end at which loading starts; with 20 items the listener fires
     * once the last visible position is 17 or more, since 20 <= 17 + 3.
     */
    private int preloadThreshold = 3;

    public EndlessRecyleView(Context context) {
        super(context);
    }

    public EndlessRecyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EndlessRecyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setLayoutManager(LayoutManager r) {
        super.setLayoutManager(r);

        // Any manager that is not a LinearLayoutManager or a subclass of it throws
        // ClassCastException here; the listener below keeps this cast reference.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) getLayoutManager();
        addOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only the most recent delta counts, so a last callback with an upward or zero
                // delta before idle suppresses loading.
                if (dy > 0) {
                    isScrollingDown = true;
                } else {
                    isScrollingDown = false;
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (isScrollingDown) {
                            // lastVisibleItem receives the total item count and firstVisibleItem
                            // the position of the last visible item; the comparison below uses
                            // them in that sense.
                            lastVisibleItem = linearLayoutManager.getItemCount();
                            firstVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // load more only when mode 1 is enabled
                            if (loadMoreMode == 1) {
                                if (lastVisibleItem <= firstVisibleItem + preloadThreshold) {
                                    if (loadMoreListener != null) {
                                        loadMoreListener.onLoadMore();
                                    }
                                }
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    /**
     * Any value other than 1 leaves loading off; the field starts at 0, so loading is off until
     * this is called with 1.
     */
    public void setLoadMoreEnable(int enable) {
        loadMoreMode = enable;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener){
        this.loadMoreListener = listener;
    }

    public static interface OnLoadMoreListener {
        void onLoadMore();
    }
}

/*
 * ListView that registers itself as its own scroll listener and passes each scroll callback to an
 * internal listener and then to any listener given to setOnScrollListener. The internal listener
 * caches the height and top of the first visible child for each adapter position. From that cache,
 * getMyScrollY rebuilds a pixel scroll offset for OnMyScrollChangeListener. Separately, onScroll
 * flags when the end of the list is nearly in view, and that flag is reported to
 * OnLastItemVisibleListener when scrolling goes idle.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

public class ScrollListenerLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    private OnLastItemVisibleListener lastItemVisibleListener;
    private OnScrollListener externalScrollListener;
    private OnMyScrollChangeListener myScrollChangeListener;

    private boolean isLastItemVisible;

    /**
     * Maps an adapter position to that item's last measured height and top while it was the first
     * visible child; positions skipped by a fast scroll never get an entry.
     */
    private SparseArray<ChildInfo> childInfos = new SparseArray<>( 0);
    private int firstVisibleItem = 0;

    class ChildInfo {
        int height = 0;
        int top = 0;
    }

    /**
     * Runs on every scroll callback, but caches sizes only while a scroll-change listener is set.
     */
    private OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            ScrollListenerLoadMoreListView.this.firstVisibleItem = firstVisibleItem;
            if (myScrollChangeListener != null) {
                View itemView = view.getChildAt(0);
                if (itemView != null) {
                    ChildInfo child=childInfos.get(firstVisibleItem);
                    if (child == null) {
                        child=new ChildInfo();
                    }
                    child.height = itemView.getHeight();
                    child.top = itemView.getTop();
                    // append acts like put when the key already exists or is not the largest, so
                    // revisiting a position overwrites its entry.
                    childInfos.append(firstVisibleItem, child);
                    int scrollY = getMyScrollY();
                    myScrollChangeListener.onScrollChanged(ScrollListenerLoadMoreListView.this, scrollY);
                }
            }
        }
    };

    public interface OnMyScrollChangeListener {

        public void onScrollChanged(View view, int scrollY);
    }

    public ScrollListenerLoadMoreListView(Context context) {
        super(context, null);
        // Registers on the superclass because the overridden setOnScrollListener below only stores
        // an external listener.
        super.setOnScrollListener(this);
    }

    public ScrollListenerLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);

    }


    public void setOnMyScrollChangeListener(OnMyScrollChangeListener myScrollChangeListener) {
        this.myScrollChangeListener = myScrollChangeListener;
    }

    /**
     * Sums the cached heights of every position before the first visible one and subtracts the
     * first child's top. Heights 100 and 120 at positions 0 and 1, with position 2 at top -30,
     * give 100 + 120 + 30 = 250. Positions with no entry add 0.
     */
    private int getMyScrollY() {
        int scrollY=0;
        for (int i = 0; i < this.firstVisibleItem; i++) {
            ChildInfo child=childInfos.get(i);
            if (child != null) {
                scrollY += child.height;
            }
        }
        ChildInfo child=childInfos.get(this.firstVisibleItem);
        if (child == null) {
            child=new ChildInfo();
        }
        scrollY -= child.top;
        return scrollY;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is SCROLL_STATE_IDLE; the callback fires on every idle transition while the flag
        // holds, so it can repeat for the same end of list.
        if (scrollState == 0 && lastItemVisibleListener != null && isLastItemVisible) {
            lastItemVisibleListener.onLastItemVisible();
        }
        if (internalScrollListener != null) {
            internalScrollListener.onScrollStateChanged(view, scrollState);
        }
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (lastItemVisibleListener != null) {
            // True once the second-to-last position is visible: with 20 items, first 15 and 4
            // visible, 19 >= 19 holds. The flag is not updated while no last-item listener is set.
            isLastItemVisible = totalItemCount > 0 && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 1);
        }
        if (internalScrollListener != null) {
            internalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        lastItemVisibleListener = listener;
    }

    @Override
    public final void setOnScrollListener(OnScrollListener listener) {
        // Being final keeps the view's own registration in place; the given listener receives each
        // callback after the internal one.
        externalScrollListener = listener;
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }
}

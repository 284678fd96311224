/*
 * Base fragment for one page of a tabbed pager whose pages each show a RecyclerView under a shared
 * header. After the view is created it registers a scroll listener that records the adapter
 * position of the first attached child and forwards scroll events, tagged with this page's index,
 * to the listener given in bindTabs. An item decoration reserves the header height above the first
 * item and, on the first draw, enlarges the bottom padding of short lists, then scrolls to match
 * the header's current translation. bindTabs must run before the list is laid out, because the
 * decoration reads tabViewPager without a null check.
 */
package cn.cyvorio.rc.parent.modules.homework.common;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 选项卡中内容的其中一项
 */
public abstract class BaseTabViewPagerFragment extends BaseUIFragment {

    /**
     * Adapter position of the first attached child, refreshed on every scroll event;
     * scrollToPositionWithOffset also writes it.
     */
    public int scrollPosition = 0;
    TabViewPager tabViewPager;
    /**
     * Stays -1 until bindTabs supplies the page index, so events fired earlier carry -1.
     */
    int tabIndex = -1;
    TabScrollListener tabScrollListener;

    RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (tabScrollListener != null) {
                tabScrollListener.onPageScrollStateChanged(tabIndex, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // The first attached child in layout order, which may be null when the list has no
            // attached children.
            View top0 = layoutManager.getChildAt(0);
            if (top0 != null) {
                int pos = layoutManager.getPosition(top0);
                if (scrollPosition != pos) {
                    scrollPosition = pos;
                }
            }

            if (tabScrollListener != null) {
                // dy is sign-flipped, so a scroll toward later items (positive dy) reaches the
                // listener as a negative value.
                tabScrollListener.onPageScrolled(tabIndex, dx, -dy);
            }
        }
    };

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        getRecyclerView().addOnScrollListener(recyclerScrollListener);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {

            // One-shot flag: the padding fix and initial scroll happen on the first onDraw only,
            // not on every frame.
            boolean needsPaddingAdjust = true;

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                if (needsPaddingAdjust) {
                    needsPaddingAdjust = false;
                    // Lets items draw into the enlarged bottom padding instead of being clipped at
                    // it.
                    parent.setClipToPadding(false);
                    int newBottomPadding = calculateBottomPadding(parent, state);
                    parent.setPadding(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingRight(), newBottomPadding);
                    // Posted so the scroll runs after the current draw pass. Its offset is the
                    // header's translation, so this list starts aligned with where the header
                    // currently sits.
                    parent.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToPositionWithOffset(0, tabViewPager.getHeaderTranslateY());
                        }
                    });
                }
            }

            @Override
            public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildLayoutPosition(view) == 0) {
                    // Only adapter position 0 gets this offset, so the header height is reserved
                    // once, above the first item.
                    outRect.top = tabViewPager.getHeaderHeight();
                }
            }

            // Bottom padding filling the space left below the items (minus the tab bar), never less than the current one
            private int calculateBottomPadding(RecyclerView parent, RecyclerView.State state) {
                int lastItemHeight = 0;
                int totalItemHeight = 0;
                // Sums the measured heights of the attached children only, not of every adapter
                // item.
                for (int ii = 0; ii < parent.getChildCount(); ii++) {
                    View child = parent.getChildAt(ii);
                    totalItemHeight += child.getMeasuredHeight();
                }
                int itemViewType = Integer.MAX_VALUE;
                boolean isSameViewType = true;
                // Checks whether the first min(20, itemCount - 1) items share one view type. With
                // one item or none the loop does not run and isSameViewType stays true.
                for (int ii = 0; ii < Math.min(20, state.getItemCount() - 1); ii++) {
                    if (itemViewType == Integer.MAX_VALUE) {
                        itemViewType = parent.getAdapter().getItemViewType(ii);
                    } else {
                        if (parent.getAdapter().getItemViewType(ii) != itemViewType) {
                            isSameViewType = false;
                        }
                    }
                }
                if (parent.getChildCount() > 0) {
                    lastItemHeight = parent.getChildAt(0).getMeasuredHeight();
                } else {
                    lastItemHeight = 0;
                }
                // Estimates the full list height as item count times the first child's height;
                // this is meaningful only when all items share a view type.
                int itemsHeight = state.getItemCount() * lastItemHeight;
                // Example: parent 1000, tab bar 100, 5 items of 150 with 3 attached (total 450).
                // The estimate is 750, which is below 1000 and above 450, so the padding is 1000 -
                // 750 - 100 = 150.
                if (isSameViewType && itemsHeight != 0 && itemsHeight < parent.getMeasuredHeight() &&
                        itemsHeight > totalItemHeight) {
                    final int bottomPadding = parent.getMeasuredHeight() - itemsHeight - tabViewPager.getTabLayout().getMeasuredHeight();
                    if (bottomPadding > parent.getPaddingBottom()) {
                        return bottomPadding;
                    } else {
                        return parent.getPaddingBottom();
                    }
                } else if (totalItemHeight < parent.getMeasuredHeight()) {
                    final int bottomPadding = parent.getMeasuredHeight() - totalItemHeight - tabViewPager.getTabLayout().getMeasuredHeight();
                    if (bottomPadding > parent.getPaddingBottom()) {
                        return bottomPadding;
                    } else {
                        return parent.getPaddingBottom();
                    }
                } else {
                    return parent.getPaddingBottom();
                }
            }
        });
    }

    public abstract RecyclerView getRecyclerView();

    /**
     * 绑定点击的位置
     */
    public void bindTabs(int tabIndex, TabViewPager tabViewPager, TabScrollListener tabScrollListener) {
        this.tabIndex = tabIndex;
        this.tabViewPager = tabViewPager;
        this.tabScrollListener = tabScrollListener;
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        RecyclerView recyclerView = getRecyclerView();
        if (recyclerView != null) {
            scrollPosition = offset;
            // Layout managers other than these two are ignored, so the call does nothing for them.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
            } else if (recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, offset);
            }
        }
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        final RecyclerView recyclerView = getRecyclerView();
        // The view may already be gone here, so the listener is removed only when a RecyclerView
        // is still returned.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(recyclerScrollListener);
        }
    }

    /**
     * Every callback carries the page index, so one listener can tell apart events from several
     * pages.
     */
    public interface TabScrollListener {
        void onPageScrolled(int position, int dx, int dy);

        /**
         * @param state SCROLL_STATE_IDLE SCROLL_STATE_DRAGGING SCROLL_STATE_SETTLING
         */
        void onPageScrollStateChanged(int tabIndex, int state);
    }

}

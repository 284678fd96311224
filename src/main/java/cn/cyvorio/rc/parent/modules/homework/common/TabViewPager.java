package cn.cyvorio.rc.parent.modules.homework.common;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.R;

/**
 * A ViewPager of list pages under a shared header (header view plus tab bar). The header is laid
 * over the pages and moves up as the current page scrolls; with a sticky header the tab bar stays
 * at the top once the header view has scrolled out.
 */
public class TabViewPager extends FrameLayout implements BaseTabViewPagerFragment.TabScrollListener {

    private ViewPager viewPager;
    private LinearLayout headerLayout;
    private FrameLayout headerContainer;
    private TabLayout tabLayout;
    private TabViewPagerBuilder builder;
    private TabEventListener eventListener;
    private int headerTranslateY = 0;
    private boolean headerFloat = false;

    public TabViewPager(Context context) {
        super(context);
        init(context);
    }

    public TabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        // FragmentPagerAdapter tags its fragments with the pager's id, so the pager needs a fixed
        // id.
        viewPager.setId(R.id.tab_view_pager_pages);
        // Added first, so headerLayout, added after, draws over the pages.
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        headerLayout = new LinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        headerLayout.addView(headerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabLayout = new TabLayout(context);
        headerLayout.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(headerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = tabLayout.getTabAt(position);
                // The tab is selected only if it is not already, so a tab click that changed the
                // page is not selected a second time.
                if (tab != null && !tab.isSelected()) {
                    tab.select();
                }
                // The newly shown page is lined up with the header where it is now.
                TabPagerAdapter adapter = builder != null ? builder.getAdapter() : null;
                if (adapter != null && position < adapter.getCount()) {
                    adapter.getFragment(position).scrollToPositionWithOffset(0, headerTranslateY);
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The header moves away over the pages, so it keeps its full height (tab bar included) on a short pager.
        headerLayout.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public TabViewPagerBuilder getBuilder() {
        return builder;
    }

    public void setOnTabViewPagerEventListener(TabEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Full height of the header, header view plus tab bar (when shown).
     */
    public int getHeaderHeight() {
        // 0 until the first measure pass.
        return headerLayout.getMeasuredHeight();
    }

    /**
     * How far the header has moved: 0 when fully shown, negative once scrolled up.
     */
    public int getHeaderTranslateY() {
        return headerTranslateY;
    }

    /**
     * Re-binds the pages to this pager and lays them out again, after the pages or the header
     * height changed.
     */
    public void refreshLayout() {
        headerLayout.requestLayout();
        TabPagerAdapter adapter = builder != null ? builder.getAdapter() : null;
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                BaseTabViewPagerFragment page = adapter.getFragment(i);
                page.bindTabs(i, this, this);
                if (page.getRecyclerView() != null) {
                    page.getRecyclerView().invalidateItemDecorations();
                }
            }
        }
        // Puts the header back fully shown; onHeaderFloat(false) fires if it was floating.
        setHeaderTranslateY(0);
    }

    private int getMinTranslateY() {
        // Example: header 200 and tab bar 48. Sticky gives -152, so the tabs stay visible;
        // otherwise -200. min(0) keeps it at most 0 for a zero-height header.
        int min = -getHeaderHeight();
        if (builder != null && builder.headerSticky && tabLayout.getVisibility() == VISIBLE) {
            min += tabLayout.getMeasuredHeight();
        }
        return Math.min(0, min);
    }

    private void setHeaderTranslateY(int translateY) {
        // Kept within [getMinTranslateY(), 0]. Example: at -100, dy -80 and min -152, the header
        // stops at -152.
        headerTranslateY = Math.max(getMinTranslateY(), Math.min(0, translateY));
        headerLayout.setTranslationY(headerTranslateY);
        // A header that cannot move, where min is 0, is never reported as floating. The listener
        // hears only changes.
        boolean floating = headerTranslateY != 0 && headerTranslateY == getMinTranslateY();
        if (floating != headerFloat) {
            headerFloat = floating;
            if (eventListener != null) {
                eventListener.onHeaderFloat(floating);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, int dx, int dy) {
        // Only the page on screen moves the header; scrolls of other pages are ignored.
        if (position != viewPager.getCurrentItem()) {
            return;
        }
        setHeaderTranslateY(headerTranslateY + dy);
        if (eventListener != null) {
            // The listener gets the clamped offset, not the raw sum.
            eventListener.onHeaderScroll(dx, dy, headerTranslateY);
        }
    }

    @Override
    public void onPageScrollStateChanged(int tabIndex, int state) {
    }

    /**
     * Events of the shared header.
     */
    public interface TabEventListener {
        /**
         * @param offsetY the header offset after the move, 0 or negative
         */
        void onHeaderScroll(int x, int y, int offsetY);

        /**
         * @param show true once the header has scrolled up as far as it goes
         */
        void onHeaderFloat(boolean show);
    }

    /**
     * Pager adapter whose pages are BaseTabViewPagerFragments; each page is bound to the pager
     * before it is created.
     */
    public static abstract class TabPagerAdapter extends FragmentPagerAdapter {

        private TabViewPager tabViewPager;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Must return the same instance for a position across calls: ids, header sync and
         * refreshLayout all use it.
         */
        public abstract BaseTabViewPagerFragment getPage(int position);

        public BaseTabViewPagerFragment getFragment(int position) {
            return getPage(position);
        }

        @Override
        public Fragment getItem(int position) {
            return getPage(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Null until build() links the adapter to its pager.
            if (tabViewPager != null) {
                // Binding comes before super.instantiateItem, so a page knows its position and
                // pager before it is created or reattached.
                getPage(position).bindTabs(position, tabViewPager, tabViewPager);
            }
            return super.instantiateItem(container, position);
        }

        @Override
        public long getItemId(int position) {
            // Pages are replaced as a whole on update, so each page instance gets its own id.
            return System.identityHashCode(getPage(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE drops every page on notifyDataSetChanged, and pages come back under
            // their identity-based ids.
            return POSITION_NONE;
        }
    }

    /**
     * Sets up a TabViewPager: header view, refresh and sticky options and the adapter.
     */
    public static class TabViewPagerBuilder {
        private TabViewPager tabViewPager;
        private View headerView;
        private boolean refreshEnabled = true;
        private boolean headerSticky = false;
        private TabPagerAdapter adapter;

        /**
         * Created only through with().
         */
        private TabViewPagerBuilder(TabViewPager tabViewPager) {
            this.tabViewPager = tabViewPager;
        }

        public static TabViewPagerBuilder with(TabViewPager tabViewPager) {
            return new TabViewPagerBuilder(tabViewPager);
        }

        public TabViewPagerBuilder setHeaderView(View headerView) {
            this.headerView = headerView;
            return this;
        }

        public TabViewPagerBuilder setRefreshEnabled(boolean refreshEnabled) {
            this.refreshEnabled = refreshEnabled;
            return this;
        }

        /**
         * The pager reads this through builder each time it clamps, so a change after build()
         * applies on the next scroll.
         */
        public TabViewPagerBuilder setHeaderSticky(boolean headerSticky) {
            this.headerSticky = headerSticky;
            return this;
        }

        public TabViewPagerBuilder setAdapter(TabPagerAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public TabPagerAdapter getAdapter() {
            return adapter;
        }

        public TabViewPager build() {
            tabViewPager.builder = this;
            // Cleared first, so calling build() again replaces the header view instead of stacking
            // views.
            tabViewPager.headerContainer.removeAllViews();
            if (headerView != null) {
                tabViewPager.headerContainer.addView(headerView);
            }
            if (adapter != null) {
                // The pager must be set before setAdapter, since instantiateItem binds pages with
                // it. A null adapter leaves the pager's current adapter in place.
                adapter.tabViewPager = tabViewPager;
                tabViewPager.viewPager.setAdapter(adapter);
            }
            return tabViewPager;
        }
    }
}

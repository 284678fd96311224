/*
 * Hosts two child pages in a ViewPager, with a two-tab header above it. It keeps the tab styling
 * and each page's visibility in step with the selection. currentPage records the page last
 * selected, and both onPageSelected and setTabSelected read it. A page is told it is visible only
 * while tabSelected is true. The pages list is built in onViewCreatedImpl, so setTabSelected can
 * run earlier and then only stores the flag.
 */
package cn.cyvorio.rc.parent.modules.learnpark;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingCourseListFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingMyCourseListFragment;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习乐园: the learn-park tab of the main page. Two pages, the course list
 * (LivingCourseListFragment) and my courses (LivingMyCourseListFragment), switched by the tab row
 * or by swiping.
 */
public class MainLearnParkUIFragment extends UIFragment {

    private ViewPager viewPager;
    private TextView courseTab;
    private TextView myCourseTab;
    private List<BaseUIFragment> pages;
    /**
     * Whether this tab is the one shown on the main page; pages are told they are visible only
     * while it is.
     */
    private boolean tabSelected = false;
    /**
     * Index of the selected page. It starts at 0, which is the pager's first item.
     */
    private int currentPage = 0;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_main_tab_learnpark, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        courseTab = (TextView) view.findViewById(R.id.learnpark_tab_course);
        myCourseTab = (TextView) view.findViewById(R.id.learnpark_tab_my_course);
        viewPager = (ViewPager) view.findViewById(R.id.learnpark_view_pager);

        // Insertion order sets the page index: 0 courses, 1 my courses.
        pages = new ArrayList<>();
        BaseUIFragment courseList = BaseUIFragment.newFragment(getActivity(), LivingCourseListFragment.class);
        courseList.setAnimationType(AnimationType.ANIM_NONE);
        pages.add(courseList);
        BaseUIFragment myCourseList = BaseUIFragment.newFragment(getActivity(), LivingMyCourseListFragment.class);
        myCourseList.setAnimationType(AnimationType.ANIM_NONE);
        pages.add(myCourseList);

        // FragmentPagerAdapter calls getItem only for a position the child fragment manager does
        // not already hold. After that it reuses the stored fragment.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // A limit of 2 keeps both pages attached, so switching tabs rebuilds neither one.
        viewPager.setOffscreenPageLimit(pages.size());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The old page is hidden before currentPage moves. For example, going from 0 to 1
                // with the tab selected: page 0 gets false, currentPage becomes 1, the tabs
                // restyle, and page 1 gets true.
                pages.get(currentPage).setVisibleToUser(false);
                currentPage = position;
                updateTabs();
                // While the main page shows another tab, the newly selected page stays hidden
                // until setTabSelected(true) arrives.
                if (tabSelected) {
                    pages.get(position).setVisibleToUser(true);
                }
            }
        });
        courseTab.setOnClickListener(tabClickListener);
        myCourseTab.setOnClickListener(tabClickListener);
        updateTabs();
    }

    /**
     * Called by the main page when this tab is selected or left; passes the visibility on to the
     * page shown.
     */
    public void setTabSelected(boolean selected) {
        tabSelected = selected;
        // pages is null until onViewCreatedImpl runs.
        if (pages != null) {
            pages.get(currentPage).setVisibleToUser(selected);
        }
    }

    private void updateTabs() {
        // The indices are fixed by the order the pages were added: 0 is courses and 1 is my
        // courses. The selected tab's text takes the first color and the other tab takes the
        // second.
        courseTab.setSelected(currentPage == 0);
        myCourseTab.setSelected(currentPage == 1);
        courseTab.setTextColor(currentPage == 0 ? 0xFF405D74 : 0xFFA3A3A3);
        myCourseTab.setTextColor(currentPage == 1 ? 0xFF405D74 : 0xFFA3A3A3);
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Any view other than the my-course tab maps to page 0. Tapping the tab already shown
            // leaves the item unchanged, so onPageSelected does not run.
            viewPager.setCurrentItem(v.getId() == R.id.learnpark_tab_my_course ? 1 : 0);
        }
    };
}

/*
 * Builds a course detail screen with a banner image, a course title, back and how-to-learn
 * buttons, and a three-tab pager under a collapsible app bar. initData fills the three tab titles
 * and reads the coupon type from the arguments. initViews creates the tabs from those titles,
 * wires the buttons and lets the scroll bar follow page swipes. loadInitialData builds the three
 * child pages, hands each the same arguments bundle, and binds them to the pager. Child pages call
 * back into loadBannerImage and collapseAppBar through the parent reference set here.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.adapter.TabPagerAdapter;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseHttpFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingCourseListFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingMyCourseListFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.ScrollBarView;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailFragment extends MyBaseHttpFragment {

    private ImageView bannerImage;
    private View backView;
    private TextView titleText;
    private View howLearnView;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ScrollBarView scrollBar;
    /**
     * Tab titles in display order; the adapter pairs them by index with the fragments list built
     * in loadInitialData, so the two lists must stay in the same order.
     */
    private List<String> tabTitles = new ArrayList<String>();
    private AppBarLayout appBar;
    private CoordinatorLayout mainContent;

    // 为 2 时第一页使用练习反馈
    private int courseCouponType;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // title
        tabTitles.add("课程计划");
        tabTitles.add("班级服务");
        tabTitles.add("续报选课");

        // 参数
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key, or no arguments at all, leaves the type at 0, which selects the plain
            // feedback page for the first tab.
            courseCouponType = bundle.getInt("living_task_course_coupontype", 0);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_course_detail;
    }

    @Override
    protected void initViews() {
        appBar = (AppBarLayout) findView(R.id.appbar);
        mainContent = (CoordinatorLayout) findView(R.id.main_content);
        tabLayout = (TabLayout) findView(R.id.tabs);
        // Reads indexes 0 to 2, so all three titles added in initData must already be in the list
        // or get throws.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles.get(2)));
        titleText = (TextView) findView(R.id.text_title);

        backView = findView(R.id.img_back);
        howLearnView = findView(R.id.text_how_learn);

        // One throttled listener serves both buttons and tells them apart by view identity.
        backView.setOnClickListener(buttonClickListener);
        howLearnView.setOnClickListener(buttonClickListener);

        bannerImage = (ImageView) findView(R.id.image_banner);
        scrollBar = (ScrollBarView) findView(R.id.view_scroll_bar);
        viewPager = (ViewPager) findView(R.id.viewPager);
        // The scroll bar is a page change listener, so it moves as the pager is swiped.
        viewPager.addOnPageChangeListener(scrollBar);

        UmengEvents.logEvent(UmengEvents.myLearnCourseBeLoading);
    }

    @Override
    protected void onFirstShow() {
    }

    @Override
    protected void onLazyLoad() {

    }

    public void loadBannerImage(String url) {
        // Called by whichever feedback page fills the first tab once its request returns, so the
        // banner comes from that page's response url.
        ImageHelper.getInstance().displayImage(url, bannerImage, R.drawable.icon_default_f2f2f4);
    }

    public void collapseAppBar(View v) {
        // Called by the select-class page before it opens its grade popup, so the list has more
        // room below the collapsed header.
        appBar.setExpanded(false);
    }

    private ThrottledClickListener buttonClickListener = new ThrottledClickListener() {
        @Override
        public void onThrottledClick(View view) {
            if (view == howLearnView) {
                BaseUIFragment fragment = BaseUIFragment.newFragment(getActivity(), LivingLookLiveHintFragment.class);
                fragment.setArguments(new Bundle());
                showPopFragment(fragment);
            } else if (backView == view) {
                CourseDetailFragment.this.finish();
            }
        }
    };

    @Override
    protected void loadInitialData() {

        // fragments
        List<Fragment> fragments = new ArrayList<>(3);
        // The same bundle object goes to all three pages, which read the class, teacher and course
        // keys from it.
        Bundle bundle = getArguments();

        // 反馈
        Class feedBackClass = courseCouponType == 2 ? CourseSubFeedBackExerciseFragment.class : CourseSubFeedBackFragment.class;
        BaseUIFragment feedBackFragment = LivingMyCourseListFragment.newFragment(getActivity(), feedBackClass);
        feedBackFragment.setArguments(bundle);
        // The parent link lets this page reach loadBannerImage through getParent; the class
        // service page gets no parent because its code never calls getParent.
        feedBackFragment.setParent(getActivity(), this);
        feedBackFragment.setAnimationType(AnimationType.ANIM_NONE);

        // 班级服务
        BaseUIFragment classServiceFragment = LivingCourseListFragment.newFragment(getActivity(), CourseSubClassServiceFragment.class);
        classServiceFragment.setArguments(bundle);
        classServiceFragment.setAnimationType(AnimationType.ANIM_NONE);

        // 选课
        BaseUIFragment selectClassFragment = LivingMyCourseListFragment.newFragment(getActivity(), CourseSubSelectClassFragment.class);
        selectClassFragment.setArguments(bundle);
        selectClassFragment.setParent(getActivity(), this);
        selectClassFragment.setAnimationType(AnimationType.ANIM_NONE);

        fragments.add(feedBackFragment);
        fragments.add(classServiceFragment);
        fragments.add(selectClassFragment);

        // 适配
        TabPagerAdapter adapter = new TabPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        // A limit of 3 is more than the two neighbours the three pages need, so every page stays
        // alive and keeps its state when the user swipes away.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager rebuilds the tab strip from the adapter, so from here on tab clicks
        // and swipes stay in sync.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(0);

        // title
        if (bundle != null) {
            // With no arguments the title text keeps its layout default.
            String courseNameStr = bundle.getString("living_task_course_name");
            titleText.setText(courseNameStr);
        }
    }

}

/*
 * Opens a bought live course from my courses and checks its detail fragment. The first page shows
 * lesson feedback, and the pager is then moved in code to the tutor's service page and the renewal
 * classes page. Each page's fragment is looked up only after the wait, once the pager has created
 * it and its data has loaded.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.learnpark.MainLearnParkUIFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingMyCourseListFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;

/** A bought live course opens its detail: lesson feedback, the tutor's contact, the classes to renew with. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailJobTest {
    @Test
    public void courseDetailShowsLessonsTutorAndRenewalClasses() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_course));
        click(view(find(activity, MainLearnParkUIFragment.class), R.id.learnpark_tab_my_course));
        settle(2000);
        // The tap goes to the title's parent row, as on the my-courses list.
        click((View) withText(find(activity, LivingMyCourseListFragment.class).getView(), "三年级数学思维直播课").getParent());
        settle(2000);
        CourseDetailFragment detail = find(activity, CourseDetailFragment.class);
        // The first page, shown on open, lists the lessons.
        assertNotNull(withText(detail.getView(), "第1讲 巧算加减法"));

        ViewPager pages = (ViewPager) view(detail, R.id.viewPager);
        // Setting the item in code replaces a swipe, and the wait lets page 1 create its fragment
        // and load it.
        pages.setCurrentItem(1);
        settle(1500);
        // The tutor page shows the tutor's contact text.
        assertNotNull(withText(find(activity, CourseSubClassServiceFragment.class).getView(), "zhou_math_01"));
        pages.setCurrentItem(2);
        settle(1500);
        // Page 2 lists the classes a renewal can join.
        assertNotNull(withText(find(activity, CourseSubSelectClassFragment.class).getView(), "三年级数学思维寒假班"));
    }
}

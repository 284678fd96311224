/*
 * Opens the learn-park tab, switches to its my-courses sub-tab and checks that the bought live
 * courses load under their section header. The two titles checked are the same courses the class
 * and detail job tests tap.
 */
package cn.cyvorio.rc.parent.modules.learnpark.subPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.learnpark.MainLearnParkUIFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;

/** The "my courses" page of the learn park lists the live courses the parent bought, under their header. */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesJobTest {
    @Test
    public void myCoursesPageListsTheBoughtLiveCourses() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_course));
        // No wait is needed between the two taps; the sub-tab view exists as soon as the
        // learn-park tab is shown.
        click(view(find(activity, MainLearnParkUIFragment.class), R.id.learnpark_tab_my_course));
        settle(2000);
        LivingMyCourseListFragment mine = find(activity, LivingMyCourseListFragment.class);
        // Both bought courses must show after the 2000 ms wait.
        assertNotNull(withText(mine.getView(), "三年级数学思维直播课"));
        assertNotNull(withText(mine.getView(), "三年级语文阅读直播课"));
        // The header is found by its own text, separate from the course titles that also contain
        // it.
        assertNotNull("section header", withText(mine.getView(), "直播课"));
    }
}

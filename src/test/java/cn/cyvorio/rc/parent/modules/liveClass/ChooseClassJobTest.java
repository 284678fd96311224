/*
 * Follows a bought course that has no class yet, from my courses to the welcome page, then to
 * class selection. The class pick must reach the stub server as a choose-class request carrying
 * the picked class's id. Back on the welcome page, the plan button then opens the class's lesson
 * plan. The welcome fragment found first is kept and reused after the choice.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.learnpark.MainLearnParkUIFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingMyCourseListFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A bought course without a class: welcome page, pick the class time, then its lesson plan. */
@RunWith(RobolectricTestRunner.class)
public class ChooseClassJobTest {
    @Test
    public void pickingAClassTimeLeadsToThatClassPlan() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_course));
        click(view(find(activity, MainLearnParkUIFragment.class), R.id.learnpark_tab_my_course));
        settle(2000);
        // The title text's parent is the row that takes the tap.
        click((View) withText(find(activity, LivingMyCourseListFragment.class).getView(), "三年级语文阅读直播课").getParent());
        settle(1500);
        LivingOrderResultFragment welcome = find(activity, LivingOrderResultFragment.class);
        // Before a class is chosen, the welcome page hides the plan button.
        assertEquals(View.GONE, view(welcome, R.id.tv_course_plan).getVisibility());
        click(view(welcome, R.id.tv_fill_info));
        settle(1500);

        View select = find(activity, LivingOptSelectClassFragment.class).getView();
        // A day must be picked before its time slots can be tapped.
        click(withText(select, "周日"));
        click(withText(select, "16:00-17:00"));
        click(select.findViewById(R.id.tv_start_buy));
        settle(2000);
        StubServer.Request chosen = null;
        // The path is matched by its end, and the last match is kept; chosen stays null if no
        // choice was sent.
        for (StubServer.Request r : StubServer.start().received()) {
            if (r.path.endsWith("parent/live/choose-class")) {
                chosen = r;
            }
        }
        // Sunday at 16:00-17:00 must map to class k3022.
        assertEquals("k3022", chosen.param("classId"));

        // The same welcome fragment now offers the plan, so picking the class has updated it in
        // place.
        click(view(welcome, R.id.tv_course_plan));
        settle(1500);
        assertNotNull(withText(find(activity, LivingCoursePlanFragment.class).getView(), "【阅读】寓言故事会"));
    }
}

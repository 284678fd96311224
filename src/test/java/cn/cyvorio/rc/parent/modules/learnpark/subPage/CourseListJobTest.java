/*
 * Opens the learn-park tab and checks that the course list shows one grade's live courses.
 * Changing the grade spinner must replace those courses, not add to them. Scrolling past the live
 * classes, which are the list's headers, must then reach the products. Each image check asks for a
 * laid-out height, not just an inflated view.
 */
package cn.cyvorio.rc.parent.modules.learnpark.subPage;

import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The learn-park tab lists the products and the live courses of a grade; another grade shows its courses. */
@RunWith(RobolectricTestRunner.class)
public class CourseListJobTest {
    @Test
    public void learnParkTabShowsProductsAndTheCoursesOfTheChosenGrade() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_course));
        settle(2000);
        LivingCourseListFragment list = find(activity, LivingCourseListFragment.class);
        assertNotNull(withText(list.getView(), "三年级数学思维直播课"));
        // A height above zero shows the image was measured and laid out.
        assertTrue(view(list, R.id.live_class_item_img).getHeight() > 0);

        ((Spinner) view(list, R.id.live_class_spinner)).setSelection(3);
        // Selecting spinner position 3 starts a new load, and the wait lets the new grade's
        // courses replace the list.
        settle(2000);
        assertNotNull(withText(list.getView(), "四年级英语口语直播课"));
        // The third-grade course is gone, so the grade change replaced the rows rather than
        // appending.
        assertNull(withText(list.getView(), "三年级数学思维直播课"));

        // The products follow the live classes (the list's headers) below the fold.
        ListView products = (ListView) view(list, R.id.learn_park_list);
        // Positions before getHeaderViewsCount belong to the live-class headers, so this index is
        // the first product row.
        products.setSelection(products.getHeaderViewsCount());
        settle(500);
        assertNotNull(withText(list.getView(), "小学语文阅读精品课"));
        // The product image must also be laid out, not just inflated.
        assertTrue(view(list, R.id.mImageView).getHeight() > 0);
    }
}

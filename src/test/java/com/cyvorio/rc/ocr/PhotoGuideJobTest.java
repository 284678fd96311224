package com.cyvorio.rc.ocr;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.ocr.ShootAndCorrectFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Job 28: the first tap on "shoot" shows the guide video (length from the app config); later taps go to the camera. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGuideJobTest {
    @Test
    public void theGuideShowsOnceBeforeTheCamera() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), cn.cyvorio.rc.parent.R.id.rl_main_tabs_ocr));
        ShootAndCorrectFragment home = find(activity, ShootAndCorrectFragment.class);
        click(view(home, cn.cyvorio.rc.parent.R.id.shoot_img));

        HomeworkCheckGuideFragment guide = find(activity, HomeworkCheckGuideFragment.class);
        assertEquals("15", ((TextView) view(guide, R.id.id_video_time)).getText().toString());
        click(view(guide, R.id.id_video_time));
        assertNotNull(find(activity, ShootFragment.class));
        assertNull(find(activity, HomeworkCheckGuideFragment.class));

        click(view(find(activity, ShootFragment.class), R.id.iv_back));
        click(view(home, cn.cyvorio.rc.parent.R.id.shoot_img));
        assertNotNull(find(activity, ShootFragment.class));
        assertNull(find(activity, HomeworkCheckGuideFragment.class));
    }
}

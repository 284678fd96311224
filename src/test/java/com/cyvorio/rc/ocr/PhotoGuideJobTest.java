/*
 * Checks the homework-check guide on the OCR tab. The first tap on the shoot button opens the
 * guide fragment, which plays a downloaded local video and counts down. Tapping the countdown text
 * leaves the guide for the camera fragment, after which the countdown text and the video state are
 * checked to see that both stopped. A second tap from the OCR home goes straight to the camera.
 */
package com.cyvorio.rc.ocr;

import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.ocr.ShootAndCorrectFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first tap on "shoot" plays the guide video (downloaded from the app config's URL, length from it); later
 * taps go to the camera; skipping stops the video and its countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGuideJobTest {
    @Test
    public void theGuideShowsOnceBeforeTheCamera() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), cn.cyvorio.rc.parent.R.id.rl_main_tabs_ocr));
        ShootAndCorrectFragment home = find(activity, ShootAndCorrectFragment.class);
        click(view(home, cn.cyvorio.rc.parent.R.id.shoot_img));

        HomeworkCheckGuideFragment guide = find(activity, HomeworkCheckGuideFragment.class);
        TextView time = (TextView) view(guide, R.id.id_video_time);
        // The countdown text is plain whole seconds, so parseInt fails the test on any other
        // format.
        int left = Integer.parseInt(time.getText().toString());
        // Because left is an int, this accepts only 11 to 14: the countdown must have started
        // below 15 but not run far.
        assertTrue("counts down from the config's 15 s", left > 10 && left < 15);
        VideoView video = (VideoView) view(guide, R.id.id_video_view);
        assertTrue(video.isShown());
        // The loading indicator being hidden while the video shows means the download finished
        // before playback began.
        assertFalse(view(guide, R.id.id_loading).isShown());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // The video URI is a local file path, and File.length() returns 0 for a missing file, so
        // this checks both that the file exists and that it has content.
        assertTrue(new File(shadowOf(video).getVideoURIString()).length() > 0);
        click(time);
        assertNotNull(find(activity, ShootFragment.class));
        assertNull(find(activity, HomeworkCheckGuideFragment.class));
        // The TextView reference outlives the removed fragment, so its text can still show whether
        // the timer kept ticking during the next two seconds.
        String shown = time.getText().toString();
        settle(2000);
        assertEquals("the countdown stops with the guide", shown, time.getText().toString());
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());

        // Coming back and tapping shoot again must skip the guide, which proves it is shown once.
        click(view(find(activity, ShootFragment.class), R.id.iv_back));
        click(view(home, cn.cyvorio.rc.parent.R.id.shoot_img));
        assertNotNull(find(activity, ShootFragment.class));
        assertNull(find(activity, HomeworkCheckGuideFragment.class));
    }
}

/*
 * Checks that the guide video is downloaded again when its cached copy has gone. After login the
 * test waits for the file fetched ahead of time, deletes it, and taps shoot on the OCR tab. It
 * then polls until the guide's VideoView shows, and asserts that playback started and the file is
 * back with content.
 */
package com.cyvorio.rc.ocr;

import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.ocr.ShootAndCorrectFragment;
import com.cyvorio.rc.ocr.scanthing.cache.CityCacheLocator;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A guide video fetched ahead and then cleared from the cache is fetched again and played. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGuideRefetchJobTest {
    @Test
    public void aClearedGuideVideoIsFetchedAgain() throws Exception {
        MainActivity activity = launchLoggedIn();
        File cached = new File(CityCacheLocator.getCacheDir() + "/guide_video.mp4");
        // Polls for up to 40 × 250 ms for the download that runs after login. length() is 0 both
        // for a missing file and for one not yet written.
        for (int i = 0; i < 40 && cached.length() == 0; i++) {
            settle(250);
        }
        // delete() returns false if the file was never created, so this also proves the download
        // ahead of time happened.
        assertTrue(cached.delete());
        click(view(find(activity, MainFragment.class), cn.cyvorio.rc.parent.R.id.rl_main_tabs_ocr));
        click(view(find(activity, ShootAndCorrectFragment.class), cn.cyvorio.rc.parent.R.id.shoot_img));

        VideoView video = (VideoView) view(find(activity, HomeworkCheckGuideFragment.class), R.id.id_video_view);
        // The view only shows once the new download finishes, so this polls again with the same
        // bound.
        for (int i = 0; i < 40 && !video.isShown(); i++) {
            settle(250);
        }
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertTrue(cached.length() > 0);
    }
}

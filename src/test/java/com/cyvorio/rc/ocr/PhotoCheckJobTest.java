package com.cyvorio.rc.ocr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.ocr.ShootAndCorrectFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 29: a parent photographs a page; the result screen uploads it (ufile, with the setting's token), registers it
 * as a new check task and polls for the result. The result's "data" is DES under the app's DesCipher key, which the
 * code has blank, so it never decodes: the screen stays "checking" (until the poll times out).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCheckJobTest {
    @Test
    public void aPhotoIsUploadedAndPolledForItsResult() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), cn.cyvorio.rc.parent.R.id.rl_main_tabs_ocr));
        click(view(find(activity, ShootAndCorrectFragment.class), cn.cyvorio.rc.parent.R.id.shoot_img));
        click(view(find(activity, HomeworkCheckGuideFragment.class), R.id.id_video_time));

        click(view(find(activity, ShootFragment.class), R.id.iv_take));
        settle(3000);
        HomeworkSingleCheckResultFragment result = find(activity, HomeworkSingleCheckResultFragment.class);
        Map<String, StubServer.Request> last = new LinkedHashMap<>();
        for (StubServer.Request r : StubServer.start().received()) {
            last.put(r.path, r);
        }
        String file = last.get("ufile/upload").param("FileName");
        assertEquals("https://cdn.example/ocr/" + file, last.get("piccorrect/picparent/upload-question-pic").param("imgUrl"));
        assertEquals("5002", last.get("piccorrect/picparent/get-task-ocrresult").param("taskId"));
        assertEquals("5003", last.get("piccorrect/picparent/get-task-ocrresult").param("imgId"));
        assertTrue(result.isAdded());
        assertEquals(0, result.state);
    }
}

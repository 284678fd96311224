package com.cyvorio.rc.ocr;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
 * A parent photographs a page (several pages: only as many as the app config allows); the result screen
 * uploads it (ufile, with the setting's token), registers it as a new check task and polls for the result. The result's "data" is DES under the app's DesCipher key, which the
 * code has blank, so it never decodes: the screen stays "checking" until the poll times out after the app config's
 * time-out.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoCheckJobTest {
    @Test
    public void aPhotoIsUploadedAndPolledForItsResult() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), cn.cyvorio.rc.parent.R.id.rl_main_tabs_ocr));
        click(view(find(activity, ShootAndCorrectFragment.class), cn.cyvorio.rc.parent.R.id.shoot_img));
        click(view(find(activity, HomeworkCheckGuideFragment.class), R.id.id_video_time));

        ShootFragment shoot = find(activity, ShootFragment.class);
        View picker = view(shoot, R.id.model_picker);
        // Tapping 5/6 of the width hits the middle of the picker's right third. Tapping 1/6
        // (below) hits the middle of its left third.
        tap(picker, picker.getWidth() * 5 / 6f);
        // Five shots are taken, but only four count. The fifth is refused with the limit toast
        // asserted below.
        for (int i = 0; i < 5; i++) {
            click(view(shoot, R.id.iv_take));
        }
        assertEquals("4", ((TextView) view(shoot, R.id.tv_selected_num)).getText().toString());
        assertEquals("多张模式最多选择4张", ShadowToast.getTextOfLatestToast());
        tap(picker, picker.getWidth() / 6f);

        // Back in the first mode, one shot goes straight to the result screen.
        click(view(shoot, R.id.iv_take));
        // The wall-clock time is taken right after the shot, because the poll's time-out is
        // measured from it.
        long taken = System.currentTimeMillis();
        settle(3000);
        HomeworkSingleCheckResultFragment result = find(activity, HomeworkSingleCheckResultFragment.class);
        // put() overwrites, so each path keeps only its last request.
        Map<String, StubServer.Request> last = new LinkedHashMap<>();
        for (StubServer.Request r : StubServer.start().received()) {
            last.put(r.path, r);
        }
        String file = last.get("ufile/upload").param("FileName");
        // imgUrl is the CDN prefix plus the file name sent to ufile/upload.
        assertEquals("https://cdn.example/ocr/" + file, last.get("piccorrect/picparent/upload-question-pic").param("imgUrl"));
        // The task and image ids come from the stub's answer to registering the picture.
        assertEquals("5002", last.get("piccorrect/picparent/get-task-ocrresult").param("taskId"));
        assertEquals("5003", last.get("piccorrect/picparent/get-task-ocrresult").param("imgId"));
        assertTrue(result.isAdded());
        // State 0 holds while polling goes on.
        assertEquals(0, result.state);
        // The poll's time-out is counted on the wall clock: still checking at 25 s, given up by 33 s (config 30 s).
        waitUntil(taken + 25000);
        assertEquals(0, result.state);
        waitUntil(taken + 33000);
        assertEquals(3, result.state);
    }

    private static void waitUntil(long wallClock) throws InterruptedException {
        // settle() lets real time pass. The loop ends once the wall clock reaches the target,
        // overshooting by up to one 1 s round.
        while (System.currentTimeMillis() < wallClock) {
            settle(1000);
        }
    }

    /** A finger's tap at x on the view: down and up at one point. */
    private static void tap(View v, float x) throws InterruptedException {
        // Both events share one point at half the height. Their times are 0, because the picker
        // acts on position only.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
        settle(300);
    }
}

package cn.cyvorio.rc.parent.modules.homeschool;

import android.media.AudioRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.lang.reflect.Field;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 25: a parent records the oral homework; it is uploaded to qiniu, submitted, and listed as the parent's. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OralHomeworkJobTest.Microphone.class)
public class OralHomeworkJobTest {
    /** The device's microphone: Robolectric answers a minimum buffer (22050) that stereo 16-bit audio rejects. */
    @Implements(AudioRecord.class)
    public static class Microphone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return 4096;
        }
    }

    @Test
    public void aRecordingIsUploadedAndSubmitted() throws Exception {
        MainActivity activity = launchLoggedIn();
        FeedCards.open(activity, "/oralHomework", "505");
        OralWorkDetailFragment oral = find(activity, OralWorkDetailFragment.class);
        assertNotNull(FeedCards.await(oral, "请朗读课文《秋天》并录音提交。"));
        assertNotNull(withText(oral.getView(), "陈晓妈妈"));

        click(view(oral, R.id.layout_sumit));
        HomeSchoolRecordFrgament recorder = find(activity, HomeSchoolRecordFrgament.class);
        click(view(recorder, R.id.iv_record_control));
        Thread.sleep(2000); // the parent reads for two seconds (the recorder times by the wall clock)
        settle(500);
        click(view(recorder, R.id.iv_record_control));
        // Robolectric's MediaRecorder writes no file: put the microphone's bytes where the recorder wrote.
        Field file = HomeSchoolRecordFrgament.class.getDeclaredField("audioUrl");
        file.setAccessible(true);
        try (FileOutputStream out = new FileOutputStream((String) file.get(recorder))) {
            out.write("#!AMR\n".getBytes("US-ASCII"));
        }
        click(view(recorder, R.id.ll_record_complete));
        assertNotNull(FeedCards.await(oral, "练习列表（您已提交）"));

        String key = null;
        String content = null;
        for (StubServer.Request r : StubServer.start().received()) {
            key = r.path.isEmpty() ? r.param("key") : key;
            content = r.path.equals("parent/oral/submit-oral") ? r.param("content") : content;
        }
        assertNotNull("uploaded to qiniu", key);
        assertTrue(content, content.contains("https://cdn.example/" + key));
        assertNotNull(withText(oral.getView(), "王妈妈"));
    }
}

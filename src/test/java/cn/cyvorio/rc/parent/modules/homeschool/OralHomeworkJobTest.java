package cn.cyvorio.rc.parent.modules.homeschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import cn.cyvorio.rc.parent.modules.dialog.CommonDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.widgets.ImagePicker.ImagePickerManager;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A parent records the oral homework (or, for a photo homework, takes a photo); it is uploaded to qiniu,
 * submitted, and listed as the parent's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OralHomeworkJobTest.Microphone.class)
public class OralHomeworkJobTest {
    /** The device's microphone: Robolectric answers a minimum buffer (22050) that stereo 16-bit audio rejects. */
    @Implements(AudioRecord.class)
    public static class Microphone {
        /**
         * The same size is returned for every rate, channel and format, so the recorder's buffer
         * check always passes.
         */
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channelCount, int audioFormat) {
            return 4096;
        }
    }

    @Test
    public void aRecordingAndAPhotoAreUploadedAndSubmitted() throws Exception {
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
        // The second tap on the same control stops the recording.
        click(view(recorder, R.id.iv_record_control));
        // Robolectric's MediaRecorder writes no file: put the microphone's bytes where the recorder wrote.
        Field file = HomeSchoolRecordFrgament.class.getDeclaredField("audioUrl");
        file.setAccessible(true);
        // audioUrl holds the path the recorder was writing to. The stream creates or overwrites
        // that file.
        try (FileOutputStream out = new FileOutputStream((String) file.get(recorder))) {
            // Only the AMR header is written; the upload needs a file to send, not real audio.
            out.write("#!AMR\n".getBytes("US-ASCII"));
        }
        click(view(recorder, R.id.ll_record_complete));
        assertNotNull(FeedCards.await(oral, "练习列表（您已提交）"));

        String key = null;
        String content = null;
        for (StubServer.Request r : StubServer.start().received()) {
            // The qiniu upload appears in the stub log with an empty path, and the key of the last
            // one is kept.
            key = r.path.isEmpty() ? r.param("key") : key;
            // The last submit-oral request's content must link the uploaded key under the CDN
            // host.
            content = r.path.equals("parent/oral/submit-oral") ? r.param("content") : content;
        }
        assertNotNull("uploaded to qiniu", key);
        assertTrue(content, content.contains("https://cdn.example/" + key));
        assertNotNull(withText(oral.getView(), "王妈妈"));

        // A photo homework: the parent takes a photo with the camera and submits it.
        StubServer.start().store().getAsJsonArray("oralWorks").get(0).getAsJsonObject().addProperty("imageMode", 1);
        FeedCards.open(activity, "/oralHomework", "505");
        oral = find(activity, OralWorkDetailFragment.class);
        assertNotNull(FeedCards.await(oral, "本次练习只支持图片模式"));
        click(view(oral, R.id.layout_sumit));
        // Submitting a photo homework opens a dialog that lists the picture sources.
        ListView sources = (ListView) view(find(activity, CommonDialog.class), R.id.dialog_common_list);
        // The row is the parent of the view whose text is "拍照".
        View camera = (View) withText(sources, "拍照").getParent();
        click(camera);
        sources.performItemClick(camera, 0, 0); // a tap on a row reaches the list's item listener
        settle(500);

        // The camera app writes its photo to the file that the intent's content URI names, and answers OK.
        Intent shot = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(MediaStore.ACTION_IMAGE_CAPTURE.equals(shot.getAction()));
        assertNotNull(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // Writes an 8×8 JPEG at the path the picker waits on, as the camera app would.
        try (OutputStream out = new FileOutputStream(ImagePickerManager.getInstance().getCurrentPhotoPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data: the picker must take the photo from that file, not from the
        // result intent.
        Shadows.shadowOf(activity).receiveResult(shot, Activity.RESULT_OK, null);
        settle(500);

        click(view(find(activity, OralWorkSubmitPreviewFragment.class), R.id.tv_publish));
        content = null;
        // Polls up to 40 times, 250 ms apart, because the upload and submit finish on worker
        // threads.
        for (int i = 0; i < 40 && content == null; i++) {
            settle(250);
            for (StubServer.Request r : StubServer.start().received()) {
                // Only a submit whose content contains "pic" counts, so the earlier audio submit
                // is not taken.
                content = r.path.equals("parent/oral/submit-oral") && r.param("content").contains("pic") ? r.param("content") : content;
            }
        }
        assertTrue(content, content.contains("https://cdn.example/"));
    }
}

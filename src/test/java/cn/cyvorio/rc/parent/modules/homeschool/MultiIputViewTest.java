/*
 * Checks that a saved answer loaded back into MultiIputView via setData reappears in
 * getResultJsonObj's "audio" object with the same URL and with a length taken from audioLength.
 * The audioTime of "00:12" would give 12, so the expected 12.35 can only come from the 12345 in
 * audioLength.
 */
package cn.cyvorio.rc.parent.modules.homeschool;

import android.app.Activity;
import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.cyvorio.rc.parent.model.ImageUploadInfo;

import static org.junit.Assert.assertEquals;

/** A saved answer handed back to the input keeps its recording's length for the submit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiIputViewTest {
    @Test
    public void savedAudioKeepsItsLength() throws Exception {
        MultiIputView input = new MultiIputView(Robolectric.buildActivity(Activity.class).setup().get());
        ImageUploadInfo saved = new ImageUploadInfo();
        saved.owner = new ImageUploadInfo.Owner();
        saved.owner.audioUrl = "https://files.example/answer.amr";
        saved.owner.audioTime = "00:12";
        saved.owner.audioLength = 12345;
        input.setData(saved);

        JSONObject audio = input.getResultJsonObj().getJSONObject("audio");
        assertEquals("https://files.example/answer.amr", audio.getString("url"));
        // 12345 is expected back as 12.35, which is 12345 / 1000 rounded to two places. The
        // unrounded 12.345 lies 0.005 away, outside the 0.001 tolerance.
        assertEquals(12.35, audio.getDouble("length"), 0.001);
    }
}

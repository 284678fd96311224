package cn.cyvorio.rc.parent.modules.xcoms.model;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The home config's OCR part is read whether or not the server sends a tutorial video with it. */
@RunWith(RobolectricTestRunner.class)
public class HomeConfigTest {
    @Test
    public void ocrConfigWithoutTutorialVideoIsStillRead() throws Exception {
        HomeConfig config = new HomeConfig();
        config.parse(new JSONObject("{\"code\":\"99999\",\"data\":{\"ocrConfig\":{\"maxImg\":4,\"overtime\":30}}}"));

        assertEquals(4, config.ocrConfig.maxImg);
        assertEquals(30, config.ocrConfig.overtime);
        assertNull(config.ocrConfig.videoUrl);
    }
}

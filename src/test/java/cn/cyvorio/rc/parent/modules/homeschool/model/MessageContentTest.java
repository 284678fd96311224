/*
 * Parses two message bodies: a JSON one with nested and top-level audio, pictures and text, and a
 * plain string that is not JSON.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A notice or reply body: JSON with text, audio and pictures, or plain text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageContentTest {
    @Test
    public void mediaTagsPrecedeTheTextAndNestedAudioWins() {
        MessageContent c = new MessageContent("{\"text\":\"hello\",\"audio\":{\"url\":\"a.amr\",\"length\":3},"
                + "\"url\":\"b.amr\",\"pic\":[\"p.png\"]}");
        assertEquals("a.amr", c.audioUrl);
        assertEquals(3, c.audioLength);
        // Media tags come before the text. The summary length counts only the tags, two of four
        // characters each: 4 + 4 = 8, with hello not included.
        assertEquals("[音频][图片]hello", c.fullText);
        assertEquals(8, c.summaryLength);
    }

    @Test
    public void plainTextIsKeptAsTheText() {
        MessageContent c = new MessageContent("本周五开家长会");
        assertEquals("本周五开家长会", c.text);
        assertNull(c.fullText);
        assertNull(c.getPictures());
    }
}

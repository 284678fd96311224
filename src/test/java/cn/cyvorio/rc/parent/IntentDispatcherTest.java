/*
 * Checks which tab IntentDispatcher picks for view links and for push intents, without any real
 * screens. A MainFragment subclass only records the index passed to selectTab, and tabFor runs one
 * dispatch against it.
 */
package cn.cyvorio.rc.parent;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.xcoms.push.PushInfo;

import static org.junit.Assert.assertEquals;

/** Which of the four main tabs a tab link or a push selects (0 OCR, 1 study centre, 2 learn park, 3 me). */
@RunWith(RobolectricTestRunner.class)
public class IntentDispatcherTest {
    private int selected = -1;

    private final MainFragment main = new MainFragment() {
        @Override
        public void selectTab(int index) {
            selected = index;
        }
    };

    /**
     * Resets to -1 first, so a dispatch that selects no tab reads as -1 rather than as the
     * previous result.
     */
    private int tabFor(Intent intent) {
        selected = -1;
        new IntentDispatcher(RuntimeEnvironment.getApplication()).dispatchIntent(intent, main);
        return selected;
    }

    /**
     * A push arrives as a PushInfo under the pushItem extra. As the cases below show, msgType 70
     * picks its tab from webUrl, while types 24 and 3 select a tab even with an empty URL.
     */
    private static Intent push(int msgType, String webUrl) throws Exception {
        PushInfo info = new PushInfo(new JSONObject().put("msgType", msgType).put("webUrl", webUrl));
        return new Intent().putExtra("pushItem", info);
    }

    @Test
    public void linksAndPushesSelectTheTabTheyName() throws Exception {
        assertEquals(2, tabFor(new Intent(Intent.ACTION_VIEW, Uri.parse("pfastCalculation://router.example/learningpark"))));
        assertEquals(3, tabFor(new Intent(Intent.ACTION_VIEW, Uri.parse("pfastCalculation://router.example/personCenter"))));
        assertEquals(1, tabFor(new Intent(Intent.ACTION_VIEW, Uri.parse("pfastCalculation://router.example/homeworkReport"))));
        assertEquals(2, tabFor(push(24, "")));
        assertEquals(1, tabFor(push(70, "pfastCalculation://router.example/family")));
        assertEquals(3, tabFor(push(70, "pfastCalculation://router.example/personCenter")));
        assertEquals(1, tabFor(push(3, "")));
    }
}

/*
 * Logs in, opens the homework report behind one lesson's feed card, backs out to the homework
 * detail and taps its arrange button. It checks the practice preview's question count and time
 * estimate, then taps the assign button twice. The stub server must receive two assign requests,
 * each carrying the same two question ids. Finally it opens the new practice card to check the
 * arranging parent's name and today's date. cardOf walks up from a text view to the nearest
 * ancestor with a click listener.
 */
package cn.cyvorio.rc.parent.modules.consolidate;

import android.view.KeyEvent;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.HomeworkSignDetailFragment;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From a homework report with wrong questions: "arrange" previews practice for them, assigns it, and the feed shows it;
 * its report names the parent who arranged it and when.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsolidateJobTest {
    @Test
    public void assignedPracticeAppearsInTheFeed() throws Exception {
        MainActivity activity = launchLoggedIn();
        settle(1000);
        MainStudyCenterFragment feed = find(activity, MainStudyCenterFragment.class);
        click(cardOf(withText(feed.getView(), "口算练习 第三课")));
        settle(1500);
        // The back key goes through the activity's onKeyDown, so the app's own back handling runs.
        // Afterwards a HomeworkSignDetailFragment must be showing for the arrange button lookup to
        // work.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(500);
        click(view(find(activity, HomeworkSignDetailFragment.class), R.id.homework_detail_arrange_btn));
        settle(1000);
        ConsolidateFragment preview = find(activity, ConsolidateFragment.class);
        assertNotNull(withText(preview.getView(), "2道"));
        assertNotNull(withText(preview.getView(), "预计3分钟完成"));
        // A double tap sends the chosen questions once per tap, never the first tap's ids again.
        view(preview, R.id.btn_consolidate).performClick();
        click(view(preview, R.id.btn_consolidate));
        settle(1500);
        int assigns = 0;
        for (StubServer.Request r : StubServer.start().received()) {
            if (r.path.equals("parent/homework/assign-homework")) {
                // Every assign request, from the first tap and the second alike, must hold the
                // same two ids in this order.
                assertEquals("[\"r1|q9101|k1\",\"r2|q9102|k2\"]", r.param("questionIds"));
                assigns++;
            }
        }
        // Exactly two requests: one per tap, neither merged into one call nor repeated a third
        // time.
        assertEquals(2, assigns);
        assertNotNull(withText(feed.getView(), "家庭练习"));
        click(cardOf(withText(feed.getView(), "王妈妈布置")));
        settle(1500);
        HomeworkSignDetailFragment practice = find(activity, HomeworkSignDetailFragment.class);
        assertEquals("王妈妈" + activity.getString(R.string.homework_sign_parent_arranged),
                ((TextView) view(practice, R.id.homework_detail_teacher_name)).getText().toString());
        // The arrange time must start with today's month and day. Locale.US only fixes the digits;
        // the month and day markers come from the pattern itself.
        assertTrue(((TextView) view(practice, R.id.homework_detail_course_arrange_time_tv)).getText().toString()
                .startsWith(new SimpleDateFormat("M月d日", Locale.US).format(new Date())));
    }

    private static android.view.View cardOf(android.view.View v) {
        while (!v.hasOnClickListeners()) {
            v = (android.view.View) v.getParent();
        }
        return v;
    }
}

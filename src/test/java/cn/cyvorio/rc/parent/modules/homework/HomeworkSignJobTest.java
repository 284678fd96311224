/*
 * Drives the logged-in app from the study-center feed through one homework report. It checks the
 * sign request recorded by the stub server, the class rank reached from the report, and the feed
 * after going back. The settle waits give the loads started by each tap time to finish before the
 * next lookup. clickable is also used by HomeworkSignSuccessJobTest to tap the same card.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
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
import static org.junit.Assert.assertNull;

/** A tap on a submitted homework card opens its report, which signs it and ranks the class; the refreshed feed shows it signed. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkSignJobTest {
    @Test
    public void openingTheReportSignsTheHomework() throws Exception {
        MainActivity activity = launchLoggedIn();
        settle(1000);
        MainStudyCenterFragment feed = find(activity, MainStudyCenterFragment.class);
        // The matched text view carries no listener, so the tap goes to the card ancestor that
        // clickable finds.
        click(clickable(withText(feed.getView(), "口算练习 第三课")));
        settle(1500);
        HomeworkSignDetailFragment report = find(activity, HomeworkSignDetailFragment.class);
        assertNotNull(report);
        assertNotNull(withText(report.getView(), "口算练习 第三课"));
        // The error count and the resource text for unrevised homework are joined by one space.
        assertNotNull(withText(report.getView(), "错1题 " + activity.getString(R.string.homework_hadnot_fixed)));
        StubServer.Request sign = null;
        // The loop keeps the last sign request, so a repeated sign is checked on its later call;
        // with none recorded, sign stays null and the next line fails.
        for (StubServer.Request r : StubServer.start().received()) {
            if (r.path.equals("parent/homework/homework-sign")) {
                sign = r;
            }
        }
        // The sign request must carry the id of the tapped card.
        assertEquals("501", sign.param("homeworkId"));
        // Opening the report leaves the sign success page on top of it, so one back press is
        // needed before the rank tab shows.
        back(activity); // closes the sign success page: the report shows, with the class rank
        View rankTab = withText(report.getView(), "本班排行");
        // The tab label itself is not clickable, so the loop climbs to the first clickable
        // ancestor; the label must have one.
        while (!rankTab.isClickable()) {
            rankTab = (View) rankTab.getParent();
        }
        click(rankTab);
        HomeworkRankListFragment rank = find(activity, HomeworkRankListFragment.class);
        // The scroll of 300 pixels lays out pupil rows that start below the header.
        rank.getRecyclerView().scrollBy(0, 300); // the parent swipes the rank up under the report's header
        settle(300);
        assertNotNull("a pupil row of the rank", withText(rank.getView(), "陈晓"));
        back(activity);
        // The second back press removes the report as well as the rank.
        assertNull(find(activity, HomeworkSignDetailFragment.class));
        // Selecting the study-center tab again reloads the feed, so the signed state comes from a
        // fresh response.
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_studycenter));
        settle(1000);
        assertNotNull(withText(feed.getView(), "口算练习 第三课"));
        // The card still shows but no longer carries the label for homework awaiting the parent.
        assertNull(withText(feed.getView(), "家长待确认"));
    }

    /**
     * Sends a back key-down straight to the activity's handler, then waits 500 ms for the fragment
     * change.
     */
    private static void back(MainActivity activity) throws Exception {
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(500);
    }

    /** The card's clickable ancestor of a text on it. */
    public static View clickable(View v) {
        // Climbs parents until one has a click listener; the view must have such an ancestor below
        // the window root.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }
}

/*
 * Checks the parent's reward flow end to end in one Robolectric test. From a logged-in main
 * activity it opens the reward fragment through the study centre's reward icon, gives the held
 * awards, shares the poster and opens the records. Each step finds the next fragment by class and
 * checks its views for text. Where the text depends on a server answer, it polls with await. The
 * assertions rely on this order: the balance is 120 before giving and 170 after, and the records
 * are expected to list today's date.
 */
package cn.cyvorio.rc.parent.modules.reward;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A parent opens the rewards from the reward icon on the study feed, gives the held awards, shares the
 * reward poster and sees the awards in the records.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardJobTest {
    @Test
    public void givingTheHeldAwardsAddsPointsAndRecords() throws Exception {
        MainActivity activity = launchLoggedIn();
        settle(1000);
        click(view(find(activity, MainStudyCenterFragment.class), R.id.icon_parent_reward));
        RewardFragment reward = find(activity, RewardFragment.class);
        // The prompt comes from a server answer, so it is polled. Once it shows, the balance of
        // 120 is already on screen and a plain withText is enough.
        assertNotNull(await(reward, "王小明表现很棒，你有3个奖励可以发放哦~"));
        assertNotNull(withText(reward.getView(), "120"));

        click(view(reward, R.id.reward_page_distribute_btn));
        // Giving the awards raises the balance from 120 to 170, which is 50 more. The new value
        // arrives later, so it is awaited rather than read at once.
        assertNotNull(await(reward, "170"));
        assertNotNull(withText(reward.getView(), "您的每一次鼓励，都是孩子进步的动力！"));

        click(view(reward, R.id.reward_share_btn));
        PrizeShareFragment share = find(activity, PrizeShareFragment.class);
        assertNotNull(withText(share.getView(), "每一次鼓励，都是孩子进步的动力"));
        assertNotNull(withText(share.getView(), "7天"));
        click(view(share, R.id.btn_share));
        click(view(find(activity, SelectSharePlatformDialog.class), R.id.layout_wechat));
        // Sharing to WeChat draws the poster into "share" under external storage, and a non-empty
        // file shows that the drawing ran.
        assertTrue("the poster is drawn to a file", new File(Environment.getExternalStorageDirectory(), "share").length() > 0);
        click(view(share, R.id.img_back));

        click(view(reward, R.id.reward_page_total));
        PrizeRecodFragment records = find(activity, PrizeRecodFragment.class);
        // The date uses Locale.US so the digits stay ASCII whatever the default locale is. It is
        // today's date, so only a record created during this run matches.
        assertNotNull(await(records, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
    }

    /** The server answers on worker threads in real time: waits until the fragment shows the text. */
    private static TextView await(Fragment fragment, String text) throws Exception {
        // Polls at most 40 rounds of 250 ms, about 10 s. If the text never shows, it returns null,
        // and the caller's assertNotNull fails with that.
        for (int i = 0; i < 40 && withText(fragment.getView(), text) == null; i++) {
            settle(250);
        }
        return withText(fragment.getView(), text);
    }
}

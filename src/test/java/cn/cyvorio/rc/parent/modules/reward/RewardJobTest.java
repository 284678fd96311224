package cn.cyvorio.rc.parent.modules.reward;

import android.widget.TextView;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Job 26: a parent opens the rewards from the study centre, gives the held awards and sees them in the records. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobTest {
    @Test
    public void givingTheHeldAwardsAddsPointsAndRecords() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainStudyCenterFragment.class), R.id.icon_parent_reward));
        settle(1000);
        RewardFragment reward = find(activity, RewardFragment.class);
        assertEquals("120", ((TextView) view(reward, R.id.id_reward_bonus)).getText().toString());
        assertNotNull(withText(reward.getView(), "王小明表现很棒，你有3个奖励可以发放哦~"));

        click(view(reward, R.id.reward_page_distribute_btn));
        settle(1000);
        assertEquals("170", ((TextView) view(reward, R.id.id_reward_bonus)).getText().toString());
        assertNotNull(withText(reward.getView(), "您的每一次鼓励，都是孩子进步的动力！"));

        click(view(reward, R.id.reward_page_total));
        settle(1000);
        PrizeRecodFragment records = find(activity, PrizeRecodFragment.class);
        assertNotNull(withText(records.getView(), new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
    }
}

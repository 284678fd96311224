package cn.cyvorio.rc.parent.modules.reward;

import android.support.v4.app.Fragment;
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
import static org.junit.Assert.assertNotNull;

/** Job 26: a parent opens the rewards from the study centre, gives the held awards and sees them in the records. */
@RunWith(RobolectricTestRunner.class)
public class RewardJobTest {
    @Test
    public void givingTheHeldAwardsAddsPointsAndRecords() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainStudyCenterFragment.class), R.id.icon_parent_reward));
        RewardFragment reward = find(activity, RewardFragment.class);
        assertNotNull(await(reward, "王小明表现很棒，你有3个奖励可以发放哦~"));
        assertNotNull(withText(reward.getView(), "120"));

        click(view(reward, R.id.reward_page_distribute_btn));
        assertNotNull(await(reward, "170"));
        assertNotNull(withText(reward.getView(), "您的每一次鼓励，都是孩子进步的动力！"));

        click(view(reward, R.id.reward_page_total));
        PrizeRecodFragment records = find(activity, PrizeRecodFragment.class);
        assertNotNull(await(records, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())));
    }

    /** The server answers on worker threads in real time: waits until the fragment shows the text. */
    private static TextView await(Fragment fragment, String text) throws Exception {
        for (int i = 0; i < 40 && withText(fragment.getView(), text) == null; i++) {
            settle(250);
        }
        return withText(fragment.getView(), text);
    }
}

package cn.cyvorio.rc.parent.modules.studycenter;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;

import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;

/** The study centre, the tab shown after login: pending count, award count and the cards of the feed. */
@RunWith(RobolectricTestRunner.class)
public class StudyFeedJobTest {
    @Test
    public void feedShowsTheCardsOfTheChild() throws Exception {
        MainActivity activity = launchLoggedIn();
        settle(1000);
        MainStudyCenterFragment feed = find(activity, MainStudyCenterFragment.class);
        View root = feed.getView();
        assertNotNull(withText(root, "4个 未处理学习事项"));
        assertNotNull(withText(root, "2个奖励"));
        assertNotNull(withText(root, "口算练习 第三课"));
        assertNotNull(withText(root, "家长待确认"));
        ListView list = (ListView) view(feed, R.id.moreListView);
        list.setSelection(list.getCount() - 2);
        settle(500);
        assertNotNull(withText(root, "期中学情报告"));
        assertNotNull(withText(root, "去查看"));
    }
}

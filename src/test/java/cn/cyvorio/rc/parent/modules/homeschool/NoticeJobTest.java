package cn.cyvorio.rc.parent.modules.homeschool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;

import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;

/** Job 23: a parent taps a teacher notice in the study feed and reads it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobTest {
    @Test
    public void theNoticeCardOpensTheTeachersNotice() throws Exception {
        MainActivity activity = launchLoggedIn();
        FeedCards.open(activity, "/notification", "502");

        NotificationDetailFragment notice = find(activity, NotificationDetailFragment.class);
        assertNotNull(FeedCards.await(notice, "本周五下午三点在三年级二班教室召开家长会，请准时参加。"));
        assertNotNull(withText(notice.getView(), "李老师"));
    }
}

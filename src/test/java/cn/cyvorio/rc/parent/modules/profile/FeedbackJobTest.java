/*
 * Sends feedback from the profile tab of a logged-in app and checks both ends. The message is
 * typed and submitted through the title bar menu, and the test polls the window's views for the
 * thank-you text. It then finds the feedback request the stub server received and compares its
 * message parameter with the typed text.
 */
package cn.cyvorio.rc.parent.modules.profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.type;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Feedback from the "me" tab: the message reaches the server and the thank-you note shows. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    @Test
    public void feedbackIsSentAndAcknowledged() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_profile));
        click(view(find(activity, MainProfileFragment.class), R.id.profile_feedback));
        FeedbackFragment feedback = find(activity, FeedbackFragment.class);
        type(feedback, R.id.feedback_message_edt, "作业太多了");
        click(feedback.getUIFragmentHelper().getTitleBar().getMenuView());
        String thanks = "已收录您的宝贵意见，谢谢您的反馈！";
        // Makes up to 20 waits of 500 ms and stops as soon as the thank-you text is in the
        // window's view tree.
        for (int wait = 0; wait < 20 && withText(activity.getWindow().getDecorView(), thanks) == null; wait++) {
            settle(500);
        }

        StubServer.Request sent = null;
        for (StubServer.Request r : StubServer.start().received()) {
            // The last matching request is kept, and if there is no match, sent stays null.
            if (r.path.equals("parent/user/feedback")) {
                sent = r;
            }
        }
        assertNotNull(sent);
        assertEquals("作业太多了", sent.param("message"));
        // The text is checked again after the loop, so a timeout fails here.
        assertNotNull(withText(activity.getWindow().getDecorView(), thanks));
    }
}

/*
 * Hosts FeedbackFragment alone in a NavigateActivity under BaseApp, with the AppServices locator
 * installed for the test and cleared after it. The test types a message, submits it from the title
 * bar and polls until a toast appears. It then checks the failure toast, that the fragment is
 * still on top, and that the message is still in the box.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.util.AppServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** Feedback that the server does not take (here: nobody logged in) is reported, and the message stays to resend. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class FeedbackFragmentTest {
    @After
    public void forgetTheAppServices() {
        // ServiceManager is a shared singleton, so the locator is cleared to keep it out of later
        // tests.
        ServiceManager.getInstance().setLocator(null);
    }

    @Test
    public void refusedFeedbackKeepsTheMessage() throws Exception {
        // The locator is set before the activity is built, so it is in place when the activity and
        // fragment start.
        ServiceManager.getInstance().setLocator(new AppServices());
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        FeedbackFragment feedback = (FeedbackFragment) BaseUIFragment.newFragment(activity, FeedbackFragment.class);
        activity.setRootFragment(feedback);
        // Idling for a second runs the posted and delayed work of attaching the fragment, so its
        // views exist below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ((EditText) feedback.getView().findViewById(R.id.feedback_message_edt)).setText("作业太多了");
        // After the five-character message, the remaining count must read 495, which ties the
        // counter to the typed length.
        assertEquals("495", ((TextView) feedback.getView().findViewById(R.id.feedback_remain_text)).getText().toString());
        feedback.getUIFragmentHelper().getTitleBar().getMenuView().performClick();
        // Runs up to 50 rounds, about five seconds. The real sleep gives work off the main thread
        // time to finish, and idling runs whatever that work posted to the main looper.
        for (int wait = 0; wait < 50 && ShadowToast.getTextOfLatestToast() == null; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertEquals("反馈失败", ShadowToast.getTextOfLatestToast());
        assertSame(feedback, activity.getTopFragment());
        assertEquals("作业太多了", ((EditText) feedback.getView().findViewById(R.id.feedback_message_edt)).getText().toString());
    }
}

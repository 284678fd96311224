package cn.cyvorio.rc.parent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.profile.FeedbackFragment;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;

import com.solsabex.framework.app.fragment.BaseUIFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

/**
 * Feedback (profile tab): after logging in, the parent opens "feedback" on the profile tab, types a
 * message and submits it from the title bar; the server receives the message with the parent's
 * token.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Test
    public void feedbackFromProfileTabReachesServer() throws Exception {
        StubServer server = StubServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LaunchScreen.PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        LaunchScreen.settle(3000);
        ViewPager intro = (ViewPager) activity.findViewById(R.id.vp_instroduce_pager);
        intro.setCurrentItem(intro.getAdapter().getCount() - 1, false);
        LaunchScreen.settle(300);
        for (int i = 0; i < intro.getChildCount(); i++) {
            View start = intro.getChildAt(i).findViewById(R.id.tv_introduce_start);
            if (start != null && start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
        LaunchScreen.settle(1000);
        View login = activity.getRootFragment().getView();
        ((ClearableEditText) login.findViewById(R.id.login_phone_edit)).getEditText().setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_text_edt_code)).setText("2468");
        login.findViewById(R.id.login_submit_btn).performClick();
        LaunchScreen.settle(500);
        activity.getWindow().getDecorView().findViewById(R.id.dialog_privacy_claim_agree).performClick();
        LaunchScreen.settle(3000);
        assertTrue(activity.getRootFragment() instanceof MainFragment);

        View main = activity.getRootFragment().getView();
        main.findViewById(R.id.rl_main_tabs_profile).performClick();
        LaunchScreen.settle(500);
        activity.getWindow().getDecorView().findViewById(R.id.profile_feedback).performClick();
        LaunchScreen.settle(1000);
        assertTrue(activity.getTopFragment() instanceof FeedbackFragment);

        @SuppressWarnings("unchecked")
        BaseUIFragment<WebFragmentHelper> feedback = (BaseUIFragment<WebFragmentHelper>) activity.getTopFragment();
        ((EditText) feedback.getView().findViewById(R.id.feedback_message_edt)).setText("希望多一些口算练习");
        feedback.getUIFragmentHelper().getBoxTitleBar().getMenuView().performClick();
        LaunchScreen.settle(2000);

        boolean received = false;
        for (StubServer.Request request : server.received()) {
            if ("parent/user/feedback".equals(request.path)
                    && "希望多一些口算练习".equals(request.param("message"))
                    && "token-1001".equals(request.param("token"))) {
                received = true;
            }
        }
        assertTrue(received);
    }
}

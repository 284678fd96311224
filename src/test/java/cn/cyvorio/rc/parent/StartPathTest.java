package cn.cyvorio.rc.parent;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.login.IntroduceFragment;
import cn.cyvorio.rc.parent.modules.login.LoginPhoneUIFragment;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start path: with the permissions granted, the splash leads to the introduction; its start
 * button leads to the phone login; logging in with the seeded parent's SMS code shows the main
 * screen with its four tabs, the study centre selected.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Test
    public void splashIntroductionLoginThenMainTabs() throws Exception {
        StubServer server = StubServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LaunchScreen.PERMISSIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        LaunchScreen.settle(3000);
        assertTrue(activity.getRootFragment() instanceof IntroduceFragment);

        // the last introduction page carries the start button
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_instroduce_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        LaunchScreen.settle(300);
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View candidate = pager.getChildAt(i).findViewById(R.id.tv_introduce_start);
            if (candidate != null && candidate.getVisibility() == View.VISIBLE) {
                start = candidate;
            }
        }
        start.performClick();
        LaunchScreen.settle(1000);
        assertTrue(activity.getRootFragment() instanceof LoginPhoneUIFragment);

        View login = activity.getRootFragment().getView();
        ((ClearableEditText) login.findViewById(R.id.login_phone_edit)).getEditText().setText("13800000001");
        ((EditText) login.findViewById(R.id.edit_text_edt_code)).setText("2468");
        View submit = login.findViewById(R.id.login_submit_btn);
        assertTrue(submit.isEnabled());
        submit.performClick();
        LaunchScreen.settle(500);
        // first login with this number: the privacy claim is agreed before the request goes out
        activity.getWindow().getDecorView().findViewById(R.id.dialog_privacy_claim_agree).performClick();
        LaunchScreen.settle(3000);

        boolean loginSent = false;
        for (StubServer.Request request : server.received()) {
            if ("parent/user-new/login-with-code".equals(request.path)
                    && "13800000001".equals(request.param("mobile"))) {
                loginSent = true;
            }
        }
        assertTrue(loginSent);
        assertTrue(activity.getRootFragment() instanceof MainFragment);
        View main = activity.getRootFragment().getView();
        assertTrue(main.findViewById(R.id.rl_main_tabs_studycenter).isSelected());
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_main_pager)).getAdapter().getCount());
    }
}

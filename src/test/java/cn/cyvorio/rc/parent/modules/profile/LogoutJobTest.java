package cn.cyvorio.rc.parent.modules.profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;
import cn.cyvorio.rc.parent.modules.login.LoginPhoneUIFragment;
import cn.cyvorio.rc.parent.modules.xcoms.profile.ProfileService;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.logIn;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Me -> settings -> exit, confirmed: the device is signed off at the server and the login screen is back. The privacy
 * claim agreed at login is not asked again on the main tabs. The app was closed and opened again before, and the
 * closed screen no longer hears the app config or the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {
    @Test
    public void exitLeadsBackToTheLoginScreen() throws Exception {
        ActivityController<MainActivity> first = launch();
        passIntroduction(first.get());
        logIn(first.get());
        ProfileService config = (ProfileService) first.get().getSystemService("cn.cyvorio.rc.parent_config");
        int observers = config.getNotifier().countObservers();
        first.pause().stop().destroy();

        MainActivity activity = launch().get();
        assertEquals(observers, config.getNotifier().countObservers());
        assertNull("privacy claim asked once", find(activity, PrivacyClaimDialog.class));
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_profile));
        click(view(find(activity, MainProfileFragment.class), R.id.profile_setting));
        click(view(find(activity, SettingsUIFragment.class), R.id.profile_user_exit_layout));
        click(withText(activity.getWindow().getDecorView(), "确定"));
        settle(1500);

        assertTrue(activity.getRootFragment() instanceof LoginPhoneUIFragment);
        assertNull(find(activity, MainFragment.class));
        boolean signedOff = false;
        for (StubServer.Request r : StubServer.start().received()) {
            signedOff |= r.path.equals("parent/user/logout");
        }
        assertTrue(signedOff);
    }
}

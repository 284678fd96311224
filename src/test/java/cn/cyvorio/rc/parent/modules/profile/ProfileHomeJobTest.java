package cn.cyvorio.rc.parent.modules.profile;

import android.widget.TextView;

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
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The "me" tab: shows the parent's name with the role from the server's user info. */
@RunWith(RobolectricTestRunner.class)
public class ProfileHomeJobTest {
    @Test
    public void meTabShowsTheParentFromTheServer() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_profile));
        settle(1500);
        MainProfileFragment profile = find(activity, MainProfileFragment.class);
        assertNotNull(profile);
        String shown = ((TextView) view(profile, R.id.profile_user_name)).getText().toString();
        assertTrue(shown, shown.startsWith("王小明"));
        boolean asked = false;
        for (StubServer.Request r : StubServer.start().received()) {
            asked |= r.path.equals("parent/user/get-user-info") && "token-1001".equals(r.param("token"));
        }
        assertTrue(asked);
    }
}

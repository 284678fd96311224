/*
 * Opens the profile tab of a logged-in app and checks three things: showing the tab asks the stub
 * server for user info with the session token, the parent's name appears, and my orders opens the
 * order list page. A helper counts the matching user-info requests, so the test compares the
 * counts before and after the tab click.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.util.ServerConfig;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The "me" tab shows the parent from the server's user info; "my orders" opens the order list page. */
@RunWith(RobolectricTestRunner.class)
public class ProfileHomeJobTest {
    @Test
    public void meTabShowsTheParentAndOpensTheOrders() throws Exception {
        MainActivity activity = launchLoggedIn();
        // Counting first leaves out any user-info calls made during launch and login.
        int before = userInfoCalls();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_profile));
        // Polls up to 20 times, 500 ms apart, until a new call appears.
        for (int wait = 0; wait < 20 && userInfoCalls() == before; wait++) {
            settle(500);
        }
        assertTrue("user info asked on showing the tab", userInfoCalls() > before);
        // A further wait lets the response fill in the views.
        settle(500);
        MainProfileFragment profile = find(activity, MainProfileFragment.class);
        String shown = ((TextView) view(profile, R.id.profile_user_name)).getText().toString();
        // startsWith allows extra text after the name.
        assertTrue(shown, shown.startsWith("王小明"));

        click(view(profile, R.id.profile_order));
        WebFragment orders = find(activity, WebFragment.class);
        assertNotNull(orders);
        assertEquals(ServerConfig.getOrderListUrl(), orders.getArguments().getString("weburl"));
    }

    /**
     * Counts every received user-info request whose token parameter is token-1001. Calling equals
     * on the constant keeps a missing parameter from throwing.
     */
    private static int userInfoCalls() throws Exception {
        int n = 0;
        for (StubServer.Request r : StubServer.start().received()) {
            if (r.path.equals("parent/user/get-user-info") && "token-1001".equals(r.param("token"))) {
                n++;
            }
        }
        return n;
    }
}

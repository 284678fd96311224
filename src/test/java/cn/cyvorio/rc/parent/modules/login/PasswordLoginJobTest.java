/*
 * Logs in through the password form reached from the phone-login screen and checks both the screen
 * and the request the stub server received. After submit, the privacy claim dialog must be present
 * and agreed before the login goes on. The loop over the received requests keeps the last login
 * call, and that call's password parameter must equal the typed one.
 */
package cn.cyvorio.rc.parent.modules.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.PASSWORD;
import static cn.cyvorio.rc.parent.AppTestSupport.PHONE;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Login screen -> "password login": phone + password, the privacy claim agreed, the main tabs open. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginJobTest {
    @Test
    public void phoneAndPasswordLeadToTheMainTabs() throws Exception {
        MainActivity activity = launch().get();
        passIntroduction(activity);
        // This link replaces the phone-login fragment with the password login fragment.
        click(view(find(activity, LoginPhoneUIFragment.class), R.id.login_account_password_txt));
        LoginUIFragment login = find(activity, LoginUIFragment.class);
        ((ClearableEditText) view(login, R.id.login_phone_edit)).getEditText().setText(PHONE);
        ((ClearableEditText) view(login, R.id.login_password_edit)).getEditText().setText(PASSWORD);
        click(view(login, R.id.login_submit_btn));
        click(view(find(activity, PrivacyClaimDialog.class), R.id.dialog_privacy_claim_agree));
        // The wait gives the login request and the switch to the main tabs time to finish before
        // anything is checked.
        settle(1500);

        assertNotNull("main tabs", find(activity, MainFragment.class));
        StubServer.Request sent = null;
        for (StubServer.Request r : StubServer.start().received()) {
            if (r.path.equals("parent/user/login")) {
                sent = r;
            }
        }
        // If no request hit parent/user/login, sent stays null and this line throws instead of
        // giving an assertion message.
        assertEquals(PASSWORD, sent.param("password"));
    }
}

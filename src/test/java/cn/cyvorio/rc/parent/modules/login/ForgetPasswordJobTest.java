/*
 * Resets the password from the password login page through three forgot-password steps: phone, SMS
 * code and the new password typed twice. The app returns to phone login, and the test then logs in
 * with the new password. It checks that the main tabs open and that the stub store holds the new
 * password. The local enter helper sets text directly on the field inside each ClearableEditText.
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
import android.support.v4.app.Fragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.PHONE;
import static cn.cyvorio.rc.parent.AppTestSupport.SMS_CODE;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Password login -> "forgot password": phone, SMS code, new password twice; then the new password logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordJobTest {
    /**
     * Used both to reset the password and to log in with it afterwards.
     */
    private static final String NEW_PASSWORD = "newpass456";

    @Test
    public void aNewPasswordSetBySmsCodeLogsIn() throws Exception {
        // This is a plain launch, not a logged-in one, so the login pages show.
        MainActivity activity = launch().get();
        passIntroduction(activity);
        // The app opens on phone login, and this link switches to password login, where the
        // forgotten-password link is.
        click(view(find(activity, LoginPhoneUIFragment.class), R.id.login_account_password_txt));
        click(view(find(activity, LoginUIFragment.class), R.id.login_forget_password_txt));
        ForgetpwdPhoneUIFragment phone = find(activity, ForgetpwdPhoneUIFragment.class);
        enter(phone, R.id.forgetpwd_phone_edit, PHONE);
        click(view(phone, R.id.forgetpwd_next_btn));
        // Each next tap opens the following step at once, with no wait between steps.
        ForgetpwdSmsCodeUIFragment sms = find(activity, ForgetpwdSmsCodeUIFragment.class);
        enter(sms, R.id.forgetpwd_sms_code_edit, SMS_CODE);
        click(view(sms, R.id.forgetpwd_next_btn));
        ForgetpwdUpdatePassUIFragment pass = find(activity, ForgetpwdUpdatePassUIFragment.class);
        enter(pass, R.id.forgetpwd_pass_edit, NEW_PASSWORD);
        enter(pass, R.id.forgetpwd_pass_again_edit, NEW_PASSWORD);
        click(view(pass, R.id.forgetpwd_next_btn));
        settle(1000);
        // A finished reset returns to phone login, not to the password page.
        assertTrue(activity.getTopFragment() instanceof LoginPhoneUIFragment);

        // The password page must be opened again for the second login.
        click(view(find(activity, LoginPhoneUIFragment.class), R.id.login_account_password_txt));
        LoginUIFragment login = find(activity, LoginUIFragment.class);
        enter(login, R.id.login_phone_edit, PHONE);
        enter(login, R.id.login_password_edit, NEW_PASSWORD);
        click(view(login, R.id.login_submit_btn));
        // The privacy dialog comes after the login tap and must be agreed to before the main tabs
        // load.
        click(view(find(activity, PrivacyClaimDialog.class), R.id.dialog_privacy_claim_agree));
        settle(1500);
        assertNotNull("main tabs", find(activity, MainFragment.class));
        // The first parent in the stub store must now hold the new password, so the reset reached
        // the store.
        assertEquals(NEW_PASSWORD, StubServer.start().store().getAsJsonArray("parents").get(0)
                .getAsJsonObject().get("password").getAsString());
    }

    /**
     * Sets the inner EditText directly, skipping the wrapper view.
     */
    private static void enter(Fragment fragment, int id, String text) {
        ((ClearableEditText) view(fragment, id)).getEditText().setText(text);
    }
}

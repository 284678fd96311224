/*
 * Runs the SMS code login with a code the stub server rejects and checks that the app stays on the
 * phone-login screen. The code is requested with btn_code before it is typed, in the order a user
 * follows. After the privacy claim is agreed and the wait ends, the latest toast must be the
 * wrong-code message.
 */
package cn.cyvorio.rc.parent.modules.login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;

import static cn.cyvorio.rc.parent.AppTestSupport.PHONE;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.type;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Phone + SMS code login with a wrong code: the error shows and the login screen stays. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginErrorJobTest {
    @Test
    public void aWrongCodeShowsTheErrorAndStaysOnLogin() throws Exception {
        MainActivity activity = launch().get();
        passIntroduction(activity);
        LoginPhoneUIFragment login = find(activity, LoginPhoneUIFragment.class);
        type(login, R.id.edit_text_edt, PHONE);
        click(view(login, R.id.btn_code));
        // The test relies on 1357 not being a code the stub server accepts for PHONE.
        type(login, R.id.edit_text_edt_code, "1357");
        click(view(login, R.id.login_submit_btn));
        click(view(find(activity, PrivacyClaimDialog.class), R.id.dialog_privacy_claim_agree));
        settle(1500);

        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        // The root fragment is still the phone login and no main tabs exist, so the failed login
        // caused no navigation.
        assertTrue(activity.getRootFragment() instanceof LoginPhoneUIFragment);
        assertNull(find(activity, MainFragment.class));
        // The submit button must be enabled again so the user can retry.
        assertTrue(view(login, R.id.login_submit_btn).isEnabled());
    }
}

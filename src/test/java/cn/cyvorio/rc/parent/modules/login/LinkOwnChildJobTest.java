/*
 * Logs in by SMS code as a parent whose phone is also the child's. The boot page links that child
 * with one tap, and the role page shows the child's name. Skipping the role still leads to the
 * main tabs.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;

import static cn.cyvorio.rc.parent.AppTestSupport.SMS_CODE;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.type;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A parent whose child registered with the parent's own phone logs in: the boot page links that child with one
 * tap, and skipping the role choice leads to the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkOwnChildJobTest {
    @Test
    public void linkTheChildOfTheSamePhoneAndSkipTheRole() throws Exception {
        MainActivity activity = launch().get();
        passIntroduction(activity);
        LoginPhoneUIFragment login = find(activity, LoginPhoneUIFragment.class);
        // This number is also the child's account phone, which sends the login to the boot page
        // rather than the link form.
        type(login, R.id.edit_text_edt, "13700000004");
        click(view(login, R.id.btn_code));
        type(login, R.id.edit_text_edt_code, SMS_CODE);
        click(view(login, R.id.login_submit_btn));
        click(view(find(activity, PrivacyClaimDialog.class), R.id.dialog_privacy_claim_agree));
        settle(1500);

        // One tap links the matching child, with no child phone or password typed.
        click(view(find(activity, CorrelateAccountBootUIFragment.class), R.id.tv_correlate_yes));
        settle(1500);
        SelectRoleUIFragment role = find(activity, SelectRoleUIFragment.class);
        // The greeting names the child found by the shared phone.
        assertEquals("我是钱小丽", ((TextView) view(role, R.id.text_select_role)).getText().toString());
        // Skipping leaves the role unset and still opens the main tabs.
        click(view(role, R.id.text_skip));
        settle(1000);
        assertNotNull("main tabs", find(activity, MainFragment.class));
    }
}

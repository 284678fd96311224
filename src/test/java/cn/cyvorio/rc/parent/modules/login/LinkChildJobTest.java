/*
 * Logs in by SMS code as a parent with no bound child. The app then shows the link page, where the
 * child's phone and password are entered. The linked child's name then shows on the role page. A
 * role is picked and confirmed, leading to the main tabs, and the stub store's record for this
 * parent holds role 2.
 */
package cn.cyvorio.rc.parent.modules.login;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.SMS_CODE;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.type;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * A parent with no bound child logs in: linking the child's account by its phone and password, then choosing the
 * parent role, leads to the main tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkChildJobTest {
    @Test
    public void linkTheChildThenChooseTheRole() throws Exception {
        MainActivity activity = launch().get();
        passIntroduction(activity);
        LoginPhoneUIFragment login = find(activity, LoginPhoneUIFragment.class);
        // This number is a parent with no bound child, so the app goes to the link page after
        // login.
        type(login, R.id.edit_text_edt, "13700000003");
        // The code is asked for before it is typed, as a real login would require.
        click(view(login, R.id.btn_code));
        type(login, R.id.edit_text_edt_code, SMS_CODE);
        click(view(login, R.id.login_submit_btn));
        click(view(find(activity, PrivacyClaimDialog.class), R.id.dialog_privacy_claim_agree));
        settle(1500);

        CorrelateAccountFragment link = find(activity, CorrelateAccountFragment.class);
        enter(link, R.id.edt_correlate_phoneNum, "13600000003");
        // The test waits after the phone number before the password is typed.
        settle(1000);
        enter(link, R.id.edt_correlate_pwd, "student123");
        click(view(link, R.id.tv_correlate_submit));
        settle(1500);
        SelectRoleUIFragment role = find(activity, SelectRoleUIFragment.class);
        // The role page greets the user as the child just linked.
        assertEquals("我是赵小华", ((TextView) view(role, R.id.text_select_role)).getText().toString());

        click(view(role, R.id.text_select_role_12));
        click(view(role, R.id.btn_next));
        // The confirm button is in a dialog outside the role fragment, so it is searched across
        // the whole window.
        click(withText(activity.getWindow().getDecorView(), "确定"));
        settle(1500);
        assertNotNull("main tabs", find(activity, MainFragment.class));
        // Only the record whose mobile matches this parent is checked.
        for (JsonElement parent : StubServer.start().store().getAsJsonArray("parents")) {
            if (parent.getAsJsonObject().get("mobile").getAsString().equals("13700000003")) {
                // The role chosen with option 12 must be stored as 2.
                assertEquals(2, parent.getAsJsonObject().get("role").getAsInt());
            }
        }
    }

    /**
     * Sets the inner EditText directly, skipping the wrapper view.
     */
    private static void enter(Fragment fragment, int id, String text) {
        ((ClearableEditText) view(fragment, id)).getEditText().setText(text);
    }
}

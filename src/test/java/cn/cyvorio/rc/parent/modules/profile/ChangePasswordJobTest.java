/*
 * Walks from the main tabs through profile and settings to the change-password screen, fills in
 * the old password and the new one twice, and confirms. It then waits for the result toast and
 * checks that no saved user row holds a password. Last, it logs in through the same LoginService
 * with the new password and waits on a latch for the callback. The user row is saved before the
 * change so that the database check has at least one row to inspect.
 */
package cn.cyvorio.rc.parent.modules.profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.xcoms.db.UserDao;
import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginCallback;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;
import com.solsabex.framework.database.DatabaseManager;

import static cn.cyvorio.rc.parent.AppTestSupport.PASSWORD;
import static cn.cyvorio.rc.parent.AppTestSupport.PHONE;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Settings -> change password: the server takes the new one, the device keeps no copy, and a later password login with it works. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {
    @Test
    public void newPasswordIsTakenAndLogsIn() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_profile));
        click(view(find(activity, MainProfileFragment.class), R.id.profile_setting));
        // The login service comes from the activity under a custom service name and is used twice:
        // for the current user here and for the fresh login at the end.
        LoginService login = (LoginService) activity.getSystemService("cn.cyvorio.rc.parent_login");
        // the account row that linking a child saves
        DatabaseManager.getInstance().getTable(UserDao.class).save(login.getUser());
        click(view(find(activity, SettingsUIFragment.class), R.id.profile_user_password_layout));
        ModifyPwdFragment modify = find(activity, ModifyPwdFragment.class);
        ((ClearableEditText) view(modify, R.id.source_password)).getEditText().setText(PASSWORD);
        ((ClearableEditText) view(modify, R.id.new_password)).getEditText().setText("newpass88");
        ((ClearableEditText) view(modify, R.id.secondary_password)).getEditText().setText("newpass88");
        // Clearing earlier toasts makes the wait loop below stop only on a toast raised by this
        // confirm.
        ShadowToast.reset();
        click(view(modify, R.id.tv_confirm));
        // Polls for up to 20 × 500 ms until any toast appears, and the assertion after it then
        // requires that toast to be the success message.
        for (int wait = 0; wait < 20 && ShadowToast.getTextOfLatestToast() == null; wait++) {
            settle(500);
        }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // the device keeps no copy of the password
        for (Object saved : DatabaseManager.getInstance().getTable(UserDao.class).queryAll()) {
            // Without the row saved earlier the table could be empty, and this loop would pass
            // without checking anything.
            assertNull(((UserItem) saved).password);
        }

        final boolean[] loggedIn = new boolean[1];
        // The callback may arrive off the test thread, so the latch lets the test block until
        // either outcome. onFailure counts down without setting the flag, so a rejected password
        // fails the next assertion rather than timing out.
        final CountDownLatch done = new CountDownLatch(1);
        login.loginByPassword(PHONE, "newpass88", false, new LoginCallback() {
            public void onStart() {
            }

            public void onSuccess(UserItem user) {
                loggedIn[0] = true;
                done.countDown();
            }

            public void onFailure(String message) {
                done.countDown();
            }
        });
        // await returns false if neither callback fires within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue("login with the new password", loggedIn[0]);
    }
}

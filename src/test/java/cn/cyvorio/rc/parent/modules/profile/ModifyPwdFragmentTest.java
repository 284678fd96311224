/*
 * Hosts ModifyPwdFragment alone in a NavigateActivity under BaseApp, with AppServices installed as
 * the service locator for the test and removed afterwards. It fills in the old password and two
 * new entries that differ, then presses confirm. It checks the mismatch toast and that the
 * fragment is still on top.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.os.Looper;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.util.AppServices;
import cn.cyvorio.rc.parent.widgets.ClearableEditText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The new password must be typed twice alike: a mismatch is refused on the screen, which stays open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ModifyPwdFragmentTest {
    @After
    public void forgetTheAppServices() {
        // Clearing the shared locator keeps this test's services out of the tests that follow.
        ServiceManager.getInstance().setLocator(null);
    }

    @Test
    public void mismatchedConfirmationIsRefused() {
        ServiceManager.getInstance().setLocator(new AppServices());
        NavigateActivity activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        ModifyPwdFragment modify = (ModifyPwdFragment) BaseUIFragment.newFragment(activity, ModifyPwdFragment.class);
        activity.setRootFragment(modify);
        // One second of idling lets the fragment attach, so its views exist before the fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ((ClearableEditText) modify.getView().findViewById(R.id.source_password)).getEditText().setText("parent123");
        ((ClearableEditText) modify.getView().findViewById(R.id.new_password)).getEditText().setText("newpass88");
        ((ClearableEditText) modify.getView().findViewById(R.id.secondary_password)).getEditText().setText("newpass89");
        modify.getView().findViewById(R.id.tv_confirm).performClick();
        // Idling runs the work posted by the click so the toast can appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals("密码输入不一致", ShadowToast.getTextOfLatestToast());
        // Staying on top shows the screen was not closed when the entry was refused.
        assertSame(modify, activity.getTopFragment());
    }
}

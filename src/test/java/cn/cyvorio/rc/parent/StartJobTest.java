/*
 * Walks the start path twice on one Robolectric device. A first launch goes through the
 * introduction to the login page and logs in. Then a second, freshly built MainActivity must pass
 * the splash straight to the main tabs with the study centre showing. The second launch reaches
 * the tabs only if the first launch's login is still in effect.
 */
package cn.cyvorio.rc.parent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.login.LoginPhoneUIFragment;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.logIn;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.awaitSplash;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start path: splash, introduction on first run, login when logged out, the main tabs when logged in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {
    @Test
    public void firstRunLeadsToLoginAndTheNextLaunchToTheStudyCentre() throws Exception {
        MainActivity first = launch().get();
        passIntroduction(first);
        assertTrue(first.getRootFragment() instanceof LoginPhoneUIFragment);
        logIn(first);
        first.finish();

        // A new activity is built instead of recreating the first one, so the start decision is
        // made again from stored state rather than from the first activity's fragments.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        awaitSplash(second);
        MainFragment main = find(second, MainFragment.class);
        assertNotNull(main);
        assertTrue(main.getCurrentFragment() instanceof MainStudyCenterFragment);
    }
}

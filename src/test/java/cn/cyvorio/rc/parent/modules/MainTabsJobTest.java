/*
 * Logs in, checks that the study centre is the first tab, then clicks the course, profile and
 * shooting tabs in turn, checking the current page after each click. Finally it checks, from the
 * stub server's log, that the app config, version and pop-window calls were made. It also checks
 * that the seeded OCR image limit was stored in preferences.
 */
package cn.cyvorio.rc.parent.modules;

import com.solsabex.framework.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.learnpark.MainLearnParkUIFragment;
import cn.cyvorio.rc.parent.modules.ocr.ShootAndCorrectFragment;
import cn.cyvorio.rc.parent.modules.profile.MainProfileFragment;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen: the study centre first, each tab button shows its page; the app config, version and pop-windows were asked for. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsJobTest {
    @Test
    public void tabButtonsSwitchPagesAndTheAppConfigIsApplied() throws Exception {
        MainActivity activity = launchLoggedIn();
        MainFragment main = find(activity, MainFragment.class);
        assertTrue(main.getCurrentFragment() instanceof MainStudyCenterFragment);

        click(view(main, R.id.rl_main_tabs_course));
        assertTrue(main.getCurrentFragment() instanceof MainLearnParkUIFragment);
        click(view(main, R.id.rl_main_tabs_profile));
        assertTrue(main.getCurrentFragment() instanceof MainProfileFragment);
        // Besides switching the page, a click marks that tab's own button as selected.
        assertTrue(view(main, R.id.rl_main_tabs_profile).isSelected());
        click(view(main, R.id.rl_main_tabs_ocr));
        assertTrue(main.getCurrentFragment() instanceof ShootAndCorrectFragment);

        // A set of paths, so repeated calls to one endpoint count once and only whether a call
        // happened is checked.
        Set<String> paths = new HashSet<>();
        for (StubServer.Request r : StubServer.start().received()) {
            paths.add(r.path);
        }
        // These three paths are requested by the launch and the tab clicks alone. The seed's
        // ocrConfig.maxImg value, 4, must end up under the orc_max_img preference key.
        assertTrue(paths.contains("parent/app/config"));
        assertTrue(paths.contains("parent/app/version"));
        assertTrue(paths.contains("parent/app/pop-window"));
        // seed appConfig.ocrConfig.maxImg
        assertEquals(4, AppPrefs.getInt("orc_max_img"));
    }
}

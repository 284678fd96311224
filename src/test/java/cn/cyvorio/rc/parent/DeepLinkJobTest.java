package cn.cyvorio.rc.parent;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.learnpark.MainLearnParkUIFragment;
import cn.cyvorio.rc.parent.modules.profile.SettingsUIFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.logIn;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Links opened from outside reach the app through its intent filter: a tab link selects its tab, a route link opens its page. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobTest {
    @Test
    public void tabLinkSelectsTheTabAndRouteLinkOpensThePage() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        passIntroduction(activity);
        logIn(activity);

        // BROWSABLE is the category a browser adds, so resolving this intent checks that the
        // manifest filter routes outside links to MainActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pfastCalculation://router.example/learningpark"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(MainActivity.class.getName(), activity.getPackageManager()
                .resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // newIntent hands the link to the activity that is already running, as a link opened while
        // the app is up would arrive. settle then lets the resulting fragment work finish.
        controller.newIntent(link);
        settle(800);
        assertTrue(find(activity, MainFragment.class).getCurrentFragment() instanceof MainLearnParkUIFragment);

        // This link is delivered straight to the activity without resolution, so it checks only
        // the route handling.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pfastCalculation://router.example/settings")));
        settle(800);
        assertNotNull(find(activity, SettingsUIFragment.class));
    }
}

/*
 * Walks from the profile tab through settings to the about screen of a logged-in app. The shown
 * version is compared with the versionName the package manager reports. Tapping the service
 * agreement must then open WebFragment with the URL that ParentApi gives for it.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Settings -> about: the app's version shows, and the service agreement opens in the web page. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {
    @Test
    public void aboutShowsTheVersionAndOpensTheAgreement() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_profile));
        click(view(find(activity, MainProfileFragment.class), R.id.profile_setting));
        click(view(find(activity, SettingsUIFragment.class), R.id.profile_user_about_layout));
        AboutFragment about = find(activity, AboutFragment.class);
        // Reading versionName at run time keeps the test in step with whatever version the build
        // sets.
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        // The label is the version name with a V in front of it.
        assertEquals("V" + version, ((TextView) view(about, R.id.about_version)).getText().toString());

        click(view(about, R.id.about_service_protocol));
        WebFragment page = find(activity, WebFragment.class);
        assertNotNull(page);
        // The agreement URL reaches WebFragment as its weburl argument.
        assertEquals(ParentApi.getServiceProtocolUrl(), page.getArguments().getString("weburl"));
    }
}

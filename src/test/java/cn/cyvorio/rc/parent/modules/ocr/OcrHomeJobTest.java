/*
 * Opens the OCR tab of a logged-in app and checks that its banner shows. It then taps the banner
 * and inspects the URL passed to the web fragment.
 */
package cn.cyvorio.rc.parent.modules.ocr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The OCR tab shows the banner of the app config; tapping it opens its page with the common query. */
@RunWith(RobolectricTestRunner.class)
public class OcrHomeJobTest {
    @Test
    public void theOcrTabShowsTheConfiguredBanner() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_ocr));
        ShootAndCorrectFragment home = find(activity, ShootAndCorrectFragment.class);
        // A true user-visible hint shows that the tab switch marked this fragment as the shown
        // page.
        assertTrue(home.getUserVisibleHint());
        assertEquals(android.view.View.VISIBLE, view(home, R.id.id_banner).getVisibility());

        click(view(home, R.id.id_banner));
        String url = find(activity, WebFragment.class).getArguments().getString("weburl");
        // The pattern accepts any https host but needs the ocr-activity page path and the
        // logged-in token token-1001 somewhere in the query. The URL itself is the failure
        // message.
        assertTrue(url, url.matches("https://.*/ss/html/ocr-activity\\.html\\?.*token=token-1001.*"));
    }
}

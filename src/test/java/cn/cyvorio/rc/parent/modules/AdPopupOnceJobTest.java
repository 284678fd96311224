/*
 * Logs in a seeded parent whose pop-window is an advert, taps the advert image and checks the web
 * page it opens. It then relaunches and checks that no advert dialog appears, although the
 * pop-windows were requested again. popWindowLoads counts requests to parent/app/pop-window in the
 * stub server's log. Comparing that count before and after the relaunch shows the second launch
 * really asked.
 */
package cn.cyvorio.rc.parent.modules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.CommAdDialog;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;
import cn.cyvorio.rc.parent.modules.login.LoginPhoneUIFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.SMS_CODE;
import static cn.cyvorio.rc.parent.AppTestSupport.awaitSplash;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.type;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An advert pop-up (type 1) is shown to a parent once: its image opens the advert page, the next launch shows none. */
@RunWith(RobolectricTestRunner.class)
public class AdPopupOnceJobTest {
    @Test
    public void advertShowsOnceAndOpensItsPage() throws Exception {
        MainActivity first = launch().get();
        passIntroduction(first);
        LoginPhoneUIFragment login = find(first, LoginPhoneUIFragment.class);
        type(login, R.id.edit_text_edt, "13900000003");
        click(view(login, R.id.btn_code));
        type(login, R.id.edit_text_edt_code, SMS_CODE);
        click(view(login, R.id.login_submit_btn));
        // Login is finished only after the privacy claim dialog is agreed to; the two-second
        // settle then leaves time for the pop-window request to answer and its dialog to show.
        click(view(find(first, PrivacyClaimDialog.class), R.id.dialog_privacy_claim_agree));
        settle(2000);

        click(view(find(first, CommAdDialog.class), R.id.image_ad_bg));
        WebFragment page = find(first, WebFragment.class);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("https://web.example/ad/33"));
        // Taken before the relaunch, so a later count greater than this one proves the second
        // launch requested pop-windows instead of skipping the call.
        int loadsBefore = popWindowLoads();
        first.finish();

        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        awaitSplash(second);
        settle(2000);
        assertNotNull(find(second, MainFragment.class));
        assertNull(find(second, CommAdDialog.class));
        assertTrue(popWindowLoads() > loadsBefore);
    }

    /**
     * Counts matching requests over the whole log kept since the server started, so the result can
     * only grow: for example, one request on each launch gives 1, then 2.
     */
    private static int popWindowLoads() throws Exception {
        int loads = 0;
        for (StubServer.Request r : StubServer.start().received()) {
            loads += r.path.equals("parent/app/pop-window") ? 1 : 0;
        }
        return loads;
    }
}

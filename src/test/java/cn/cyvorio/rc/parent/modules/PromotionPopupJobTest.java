/*
 * Logs in the seeded parent who has both a gift package and an intro stream running. It checks
 * that only the gift package dialog appears and that it lists its awards. It then checks that the
 * dialog's submit button opens a web page whose URL begins with the gift's address. Login follows
 * a real parent's steps: phone number, code request, code entry, submit, and agreeing to the
 * privacy claim.
 */
package cn.cyvorio.rc.parent.modules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.GiftPackageDialog;
import cn.cyvorio.rc.parent.modules.dialog.IntroStreamDialog;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;
import cn.cyvorio.rc.parent.modules.login.LoginPhoneUIFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.SMS_CODE;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.type;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The second seeded parent has a gift package and an intro stream running (seed "popWindows"): after login the
 * gift package wins, shows its awards, and its button opens the gift page through the link's route.
 */
@RunWith(RobolectricTestRunner.class)
public class PromotionPopupJobTest {
    @Test
    public void giftPackageShowsAfterLoginAndOpensItsPage() throws Exception {
        MainActivity activity = launch().get();
        passIntroduction(activity);
        LoginPhoneUIFragment login = find(activity, LoginPhoneUIFragment.class);
        type(login, R.id.edit_text_edt, "13900000002");
        click(view(login, R.id.btn_code));
        type(login, R.id.edit_text_edt_code, SMS_CODE);
        click(view(login, R.id.login_submit_btn));
        click(view(find(activity, PrivacyClaimDialog.class), R.id.dialog_privacy_claim_agree));
        // Two seconds lets the pop-window request answer and the dialog be shown before it is
        // looked up.
        settle(2000);

        GiftPackageDialog gift = find(activity, GiftPackageDialog.class);
        assertNotNull(gift);
        // Both promotions are running, so the missing intro stream dialog shows which of the two
        // the app chose.
        assertNull(find(activity, IntroStreamDialog.class));
        assertNotNull(withText(gift.getView(), "学习币"));
        assertNotNull(withText(gift.getView(), "加赠：口算练习册"));

        click(view(gift, R.id.btn_submit));
        WebFragment page = find(activity, WebFragment.class);
        assertNotNull(page);
        // The link's route is checked by where it lands: a WebFragment whose WebView last loaded
        // the gift page.
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("https://web.example/gift/31"));
    }
}

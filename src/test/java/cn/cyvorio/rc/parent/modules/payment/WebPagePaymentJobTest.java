/*
 * Starts a payment from a web page's hybird pay URL and follows it through the channel selection
 * screen. The product id, title, discount price and come_from value travel in the URL query, and
 * the channel screen must show the title. Confirming must send a pay-live request to the stub
 * server. After the billing step, the app must land on the payment result screen with the first
 * charge of the first stored order unpaid.
 */
package cn.cyvorio.rc.parent.modules.payment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.runBillingScreen;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A course page asks to pay: channel screen, the secured order to the server, Ping++ (cancelled), the unpaid result. */
@RunWith(RobolectricTestRunner.class)
public class WebPagePaymentJobTest {
    @Test
    public void paymentStartedByAPageStaysUnpaid() throws Exception {
        MainActivity activity = launchLoggedIn();
        Map<String, String> query = new HashMap<>();
        query.put("url", "https://web.example/live/p2001");
        // Routing /openBrowser with a url query, sourced from the main tabs fragment, opens the
        // web page that the pay request comes from.
        PageRouter.getInstance().navigate(PageRouter.buildUrl("/openBrowser", query), find(activity, MainFragment.class));
        settle(500);
        WebFragment page = find(activity, WebFragment.class);
        android.webkit.WebView web = (android.webkit.WebView) view(page, R.id.mWebView);
        // The WebViewClient is called directly with the pay URL, as if the page had navigated to
        // it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "hybird://method/pay?productID=p2001&title=LiveMath&discountPrice=299&come_from=120");
        settle(800);
        PaymentStyleSelectFragment channels = find(activity, PaymentStyleSelectFragment.class);
        // LiveMath is the title parameter of the URL above, so seeing it shows that the query
        // reached this screen.
        assertNotNull(withText(channels.getView(), "LiveMath"));
        click(view(channels, R.id.tv_confirm_buy));
        // The longer wait covers the pay-live request and the start of billing.
        settle(1500);

        StubServer.Request pay = null;
        for (StubServer.Request r : StubServer.start().received()) {
            if (r.path.endsWith("ss/live/pay-live")) {
                pay = r;
            }
        }
        // Only the presence of the request is checked, not its parameters.
        assertNotNull(pay);
        runBillingScreen(activity);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // The result screen is on top even though the payment was cancelled.
        assertTrue(activity.getTopFragment() instanceof PaymentResultFragment);
        com.google.gson.JsonObject charge = StubServer.start().store().getAsJsonArray("orders").get(0).getAsJsonObject()
                .getAsJsonArray("charges").get(0).getAsJsonObject();
        // The literal false is compared with the boxed value read from the store's charge.
        assertEquals(false, charge.get("paid").getAsBoolean());
    }
}

/*
 * Follows a live-course order from a web page to payment. The test opens the in-app browser
 * through PageRouter and feeds the page's WebViewClient a hybird payLiveCourse URL for order
 * o1001. It then enters a new delivery address from the confirm screen and checks the pay request
 * the stub server got. After the billing step it reads the stub's store to see that the order
 * stayed unpaid.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.webkit.WebView;
import android.widget.TextView;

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
import cn.cyvorio.rc.parent.modules.address.AddressSelectDialog;
import cn.cyvorio.rc.parent.modules.address.AddressesManagerFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A course page asks to pay order o1001: the order shows, a delivery address is entered, pay goes to Ping++ (cancelled). */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderJobTest {
    @Test
    public void orderWithAddressIsConfirmedAndStaysUnpaid() throws Exception {
        MainActivity activity = launchLoggedIn();
        Map<String, String> query = new HashMap<>();
        query.put("url", "https://web.example/live/p2001");
        // Routing /openBrowser with a url query, sourced from the main tabs fragment, opens
        // WebFragment on that page.
        PageRouter.getInstance().navigate(PageRouter.buildUrl("/openBrowser", query), find(activity, MainFragment.class));
        settle(500);
        WebView web = (WebView) view(find(activity, WebFragment.class), R.id.mWebView);
        // Calling shouldOverrideUrlLoading directly imitates the page navigating to the hybird
        // scheme, which is how the page asks for payment.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "hybird://method/payLiveCourse?orderId=o1001");
        settle(1000);
        PaymentConfirmFragment confirm = find(activity, PaymentConfirmFragment.class);
        assertNotNull(withText(confirm.getView(), "三年级数学思维直播课"));
        click(view(confirm, R.id.payment_confirm_loc_layout));
        AddressesManagerFragment address = find(activity, AddressesManagerFragment.class);
        type(address, R.id.edit_name, "王小明");
        type(address, R.id.edit_phone, "13900000002");
        type(address, R.id.edit_address, "长安街1号");
        click(view(address, R.id.layout_area));
        // The area dialog is accepted without choosing anything, so its initial area is what gives
        // the province checked later.
        click(find(activity, AddressSelectDialog.class).getView().findViewById(R.id.text_sure));
        // The title bar menu button submits the address, and afterwards the confirm screen must
        // show the new name.
        click(address.getUIFragmentHelper().getBoxTitleBar().getMenuView());
        assertEquals("王小明", ((TextView) view(confirm, R.id.payment_confirm_loc_name)).getText().toString());
        assertTrue(view(confirm, R.id.tv_confirm_buy).isEnabled());
        click(view(confirm, R.id.tv_confirm_buy));
        settle(1000);

        StubServer.Request pay = null;
        for (StubServer.Request r : StubServer.start().received()) {
            // endsWith allows a prefix before the path. The last matching request is kept, and if
            // there is no match, pay stays null and the next line fails.
            if (r.path.endsWith("parent/live/order-add-pay-obj")) {
                pay = r;
            }
        }
        assertEquals("王小明", pay.param("name"));
        assertEquals("北京", pay.param("province"));
        runBillingScreen(activity);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // The first order in the stub's store must still have paid set to false after the cancel.
        assertFalse(StubServer.start().store().getAsJsonArray("orders").get(0).getAsJsonObject().get("paid").getAsBoolean());
    }
}

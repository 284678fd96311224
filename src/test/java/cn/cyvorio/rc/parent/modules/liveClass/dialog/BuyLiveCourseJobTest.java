/*
 * Walks one purchase from a course web page to a cancelled payment. The purchase link is fed to
 * the web view's client to open the class dialog, and the picked class leads to the order page.
 * The address is typed, its area is picked on three list pages, and the order is submitted. The
 * test then checks the submit-course and create-order requests recorded by the stub server, runs
 * the billing screen, and reads the last charge in the stub store. pick and webView are local
 * helpers for the area lists and the web page.
 */
package cn.cyvorio.rc.parent.modules.liveClass.dialog;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingCourseListFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingOrderResultFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingPaymentOrderFragment;
import cn.cyvorio.rc.parent.modules.liveClass.switchcity.LivingSwitchCityFragment;
import cn.cyvorio.rc.parent.modules.liveClass.switchcity.LivingSwitchDistinctFragment;
import cn.cyvorio.rc.parent.modules.liveClass.switchcity.LivingSwitchProvinceFragment;
import cn.cyvorio.rc.parent.modules.liveClass.switchcity.LivingWriteLocationFragment;
import cn.cyvorio.rc.parent.modules.payment.PaymentResultFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.runBillingScreen;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.type;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A course page asks to buy: class time picked, the delivery address typed with its area picked on the
 * province, city and district pages, order placed, Ping++ asked for the class's price; the order stays unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyLiveCourseJobTest {
    @Test
    public void buyingFromTheCoursePageReachesPaymentAndStaysUnpaid() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_course));
        settle(1500);
        // The tap goes to the course title's parent row, which opens the course's web page in a
        // WebFragment.
        click((View) withText(find(activity, LivingCourseListFragment.class).getView(), "三年级英语自然拼读直播课").getParent());
        settle(1000);
        // The web view sits somewhere inside the fragment's layout, so webView searches for it.
        WebView page = webView(find(activity, WebFragment.class).getView());
        // The purchase link is given straight to the page's WebViewClient, as a link tap would
        // give it, with course c304 at price 129.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hybird://method/openLivingPurchase?courseId=c304&price=129");
        settle(1500);

        // The purchase dialog lists days and slots; a day must be picked before its slot, then
        // buying opens the order page.
        View dialog = find(activity, LivingOptionPurchaseDialog.class).getView();
        click(withText(dialog, "周六"));
        click(withText(dialog, "10:00-11:00"));
        click(dialog.findViewById(R.id.tv_start_buy));
        settle(1500);
        LivingPaymentOrderFragment order = find(activity, LivingPaymentOrderFragment.class);
        assertNotNull(withText(order.getView(), "三年级英语自然拼读直播课"));

        // The order starts with no address, and this block opens the address form.
        click(view(order, R.id.rl_address_unfinish));
        LivingWriteLocationFragment address = find(activity, LivingWriteLocationFragment.class);
        type(address, R.id.edit_name, "王小明");
        type(address, R.id.edit_phone, "13900000002");
        type(address, R.id.edit_address, "长安街1号");
        // Tapping the area opens the province page; each pick then opens the next page in order.
        click(view(address, R.id.layout_area));
        pick(find(activity, LivingSwitchProvinceFragment.class), "北京");
        pick(find(activity, LivingSwitchCityFragment.class), "北京");
        pick(find(activity, LivingSwitchDistinctFragment.class), "东城区");
        // The title bar's menu saves the form and returns to the order.
        click(address.getUIFragmentHelper().getBoxTitleBar().getMenuView());
        // The order shows the picked area and the typed street on one line.
        assertNotNull(withText(order.getView(), "北京市东城区 长安街1号"));
        click(view(order, R.id.tv_ok));
        settle(2000);

        StubServer.Request contact = null;
        StubServer.Request created = null;
        // One pass over the recorded requests keeps the last of each kind.
        for (StubServer.Request r : StubServer.start().received()) {
            if (r.path.equals("parent/live/submit-course")) {
                contact = r;
            }
            if (r.path.equals("parent/live/create-order")) {
                created = r;
            }
        }
        assertEquals("北京", contact.param("province"));
        // The district is sent under the parameter name distinct.
        assertEquals("东城区", contact.param("distinct"));
        // The Saturday 10:00-11:00 slot must map to class k3041.
        assertEquals("k3041", created.param("classId"));
        // After the billing screen runs, the cancel toast and the result page on top show that the
        // payment was not completed.
        runBillingScreen(activity);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getTopFragment() instanceof PaymentResultFragment);
        // The newest charge is the last entry of the orders array in the dotread part of the stub
        // store.
        JsonArray charges = StubServer.start().store().getAsJsonObject("dotread").getAsJsonArray("orders");
        JsonObject charge = charges.get(charges.size() - 1).getAsJsonObject();
        // The price of 129 from the link is charged in hundredths: 129 × 100 = 12900.
        assertEquals(12900, charge.get("amount").getAsInt());
        // The charge is stored but stays unpaid.
        assertFalse(charge.get("paid").getAsBoolean());
        // An unpaid order does not lead to the order result page.
        assertNull(find(activity, LivingOrderResultFragment.class));
    }

    /** Taps the row of an area page that shows the name. */
    private static void pick(Fragment page, String name) throws InterruptedException {
        // Each area page lists its names in the list with id lv_view.
        ListView list = (ListView) view(page, R.id.lv_view);
        View row = (View) withText(list, name).getParent();
        // A row that is not shown or has no height fails here, where it would otherwise be tapped
        // unseen.
        assertTrue(name + " shows", row.isShown() && row.getHeight() > 0);
        // performItemClick runs the list's item listener with the row's adapter position, as a
        // real tap would.
        list.performItemClick(row, list.getPositionForView(row), 0);
        settle(800);
    }

    /**
     * Depth-first search of the view tree: it returns the first WebView met, or null when the tree
     * has none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        // The instanceof test ends the loop for leaf views before any cast to ViewGroup is made.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}

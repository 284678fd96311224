package cn.cyvorio.rc.parent.modules.liveClass.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.learnpark.subPage.LivingCourseListFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingOrderResultFragment;
import cn.cyvorio.rc.parent.modules.liveClass.LivingPaymentOrderFragment;
import cn.cyvorio.rc.parent.modules.payment.PaymentFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 34: a course page asks to buy: class time picked, order placed, payment asked for; the order stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BuyLiveCourseJobTest {
    @Test
    public void buyingFromTheCoursePageReachesPaymentAndStaysUnpaid() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(view(find(activity, MainFragment.class), R.id.rl_main_tabs_course));
        settle(1500);
        click((View) withText(find(activity, LivingCourseListFragment.class).getView(), "三年级英语自然拼读直播课").getParent());
        settle(1000);
        WebView page = webView(find(activity, WebFragment.class).getView());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "hybird://method/openLivingPurchase?courseId=c304&price=129");
        settle(1500);

        View dialog = find(activity, LivingOptionPurchaseDialog.class).getView();
        click(withText(dialog, "周六"));
        click(withText(dialog, "10:00-11:00"));
        click(dialog.findViewById(R.id.tv_start_buy));
        settle(1500);
        LivingPaymentOrderFragment order = find(activity, LivingPaymentOrderFragment.class);
        assertNotNull(withText(order.getView(), "三年级英语自然拼读直播课"));
        click(view(order, R.id.tv_ok));
        settle(2000);

        StubServer.Request created = null;
        boolean payRequested = false;
        for (StubServer.Request r : StubServer.start().received()) {
            if (r.path.equals("parent/live/create-order")) {
                created = r;
            }
            payRequested |= created != null && r.path.equals("ss/parse-package/unlock");
        }
        assertEquals("k3041", created.param("classId"));
        assertNotNull(find(activity, PaymentFragment.class));
        assertTrue(payRequested);
        assertNull(find(activity, LivingOrderResultFragment.class));
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }
}

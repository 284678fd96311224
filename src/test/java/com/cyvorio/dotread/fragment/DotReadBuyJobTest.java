/*
 * Follows a purchase started from the add-book list for a book of the book SDK. Clicking the first
 * book starts the SDK's web reader for result with a trial URL; buyInReader builds that reader
 * from the same intent and calls the buy method of its RJBook JavaScript interface. After the
 * reader finishes, the test walks the app's buy screen, channel choice and payment fragments.
 * After runBillingScreen the latest toast reads "取消支付", a result fragment is on top, and
 * getBookState for rj301 returns 0.
 */
package com.cyvorio.dotread.fragment;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.ui.RJAbsWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.payment.DotReadPaymentChannelSelectFragment;
import cn.cyvorio.rc.parent.modules.payment.PaymentFragment;
import cn.cyvorio.rc.parent.modules.payment.PaymentResultFragment;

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

/**
 * Buy a dot-read book: a textbook of the book SDK, opened for trial from the add-book list, asks to
 * be bought; the buy screen shows the product, "buy" leads through the channel choice to the order
 * and Ping++, which pays nothing: the result page follows and the book stays locked.
 */
@RunWith(RobolectricTestRunner.class)
public class DotReadBuyJobTest {

    @Test
    public void buyingFromTheTrialReaderReachesPaymentAndTheBookStaysLocked() throws Exception {
        MainActivity activity = launchLoggedIn();
        click(activity.findViewById(R.id.rl_main_tabs_profile));
        click(activity.findViewById(R.id.layout_reading));
        settle(2000);
        click(view(find(activity, MyDotReadBookFragment.class), R.id.ll_add));
        // No settle between the click and reading the popup; it is taken as soon as the click
        // returns.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(withText(popup.getContentView(), "三年级上册 · 人教版"));
        settle(2000);
        GridView books = (GridView) view(find(activity, AddBookFragment.class), R.id.gv);
        // Position 0 is the textbook; this click starts the SDK reader for result rather than
        // adding the book.
        books.performItemClick(books.getChildAt(0), 0, 0);

        // getNextStartedActivityForResult consumes the recorded start, so the intent is read once
        // here and reused to build the reader.
        Intent trial = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("https://book.velvalix.example/reader/rj301/index.html?trial=1", trial.getStringExtra("url"));
        Activity reader = buyInReader(trial);

        // The reader finishing after buy is what hands control back to the app's buy screen.
        assertTrue(reader.isFinishing());
        DotReadPaymentFragment buyScreen = find(activity, DotReadPaymentFragment.class);
        assertNotNull(withText(buyScreen.getView(), "人教英语 三年级上册"));
        assertNotNull(withText(buyScreen.getView(), "￥19.90"));
        click(view(buyScreen, R.id.tv_buy));
        settle(1000);
        // ll_bottom is tapped to confirm the channel choice, which leads on to the order and the
        // payment fragment.
        click(view(find(activity, DotReadPaymentChannelSelectFragment.class), R.id.ll_bottom));
        settle(2000);
        assertTrue(activity.getTopFragment() instanceof PaymentFragment);

        runBillingScreen(activity);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getTopFragment() instanceof PaymentResultFragment);
        assertEquals(0, RJBookManager.getInstance().getBookState(activity, "rj301"));
    }

    /** Opens the book SDK's reader with the intent the app started and taps its "buy" (the page's RJBook.buy()). */
    static Activity buyInReader(Intent trial) throws Exception {
        // Built from the app's own intent so the reader gets the same url extra as a real launch.
        Activity reader = Robolectric.buildActivity(RJAbsWebViewActivity.class, trial).setup().get();
        // Robolectric's WebView runs no page script, so the object registered as "RJBook" is
        // fetched from the shadow and its buy method is invoked by reflection, as the page's
        // RJBook.buy() would.
        Object page = shadowOf((WebView) reader.findViewById(R.id.custom_webview)).getJavascriptInterface("RJBook");
        Method buy = page.getClass().getMethod("buy");
        // setAccessible lets the reflective call go through even when the interface class is not
        // public.
        buy.setAccessible(true);
        buy.invoke(page);
        // Waits so the reader can finish and the app can open its buy screen before the caller's
        // asserts.
        settle(2000);
        return reader;
    }
}

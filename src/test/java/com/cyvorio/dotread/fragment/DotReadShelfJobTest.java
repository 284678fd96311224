/*
 * Runs the whole app against a StubServer. It logs in, opens the profile's reading entry, and
 * checks that the shelf shows the two seeded titles and that the order-sync call carried the
 * child's user key. It then taps the second book and expects a reader activity started with a
 * trial URL. That intent goes to DotReadBuyJobTest.buyInReader, which should open the payment
 * fragment. After going back, it deletes the first book through edit mode and its confirm dialog.
 * Each step relies on settle so that network replies and UI updates land before the next check.
 */
package com.cyvorio.dotread.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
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
import static org.robolectric.Shadows.shadowOf;

/**
 * My dot-read bookshelf (profile "reading"): the seeded books show, the book SDK syncs the child's
 * orders, an SDK book not bought opens in the SDK reader in trial mode and its "buy" opens the
 * buy screen, and a book removed in edit mode leaves the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class DotReadShelfJobTest {

    @Test
    public void shelfShowsBooksOpensAnSdkBookForTrialAndRemovesABook() throws Exception {
        // Starts the stub server whose received() log the sync check below reads.
        StubServer server = StubServer.start();
        MainActivity activity = launchLoggedIn();
        click(activity.findViewById(R.id.rl_main_tabs_profile));
        click(activity.findViewById(R.id.layout_reading));
        settle(2000);
        MyDotReadBookFragment shelf = find(activity, MyDotReadBookFragment.class);
        assertNotNull(withText(shelf.getView(), "外研英语三年级上册"));
        assertNotNull(withText(shelf.getView(), "人教英语三年级上册"));
        // One matching request is enough, because synced ORs the check over every recorded
        // request.
        boolean synced = false;
        for (StubServer.Request r : server.received()) {
            synced |= "api/order/sync".equals(r.path) && "s1001".equals(r.param("userKey"));
        }
        assertEquals(true, synced);

        GridView grid = (GridView) view(shelf, R.id.gv);
        // Opens the second cell, the book expected to open in the reader in trial mode.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // getNextStartedActivity returns the intent started by that click, which is the reader
        // launch.
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://book.velvalix.example/reader/rj301/index.html?trial=1", reader.getStringExtra("url"));
        DotReadBuyJobTest.buyInReader(reader);
        assertNotNull(withText(find(activity, DotReadPaymentFragment.class).getView(), "人教英语 三年级上册"));
        // Back leaves the payment screen so the shelf can be used again for edit mode.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(1000);

        click(view(shelf, R.id.v_edit));
        // Delete icon on the first cell, which is visible only once edit mode is on.
        click(grid.getChildAt(0).findViewById(R.id.iv_book_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        click(confirm.findViewById(R.id.btnConfirm));
        settle(2000);
        // After the delete settles, only the removed title is gone; the other title stays.
        assertNull(withText(shelf.getView(), "外研英语三年级上册"));
        assertNotNull(withText(shelf.getView(), "人教英语三年级上册"));
    }
}

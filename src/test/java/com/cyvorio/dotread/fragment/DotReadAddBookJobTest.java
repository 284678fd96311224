/*
 * End-to-end flow against StubServer with a logged-in MainActivity: open the reading shelf, open
 * the add popup, choose a grade and publisher entry, add the second book of the resulting grid,
 * then press back. settle is called with a millisecond count after each step that loads data,
 * before views are read. The shelf fragment found at the start is held throughout, so the final
 * checks see that same shelf show the new title and request its book list again.
 */
package com.cyvorio.dotread.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add books by grade and publisher: from the shelf the parent opens "add", picks a grade and
 * publisher in the popup, adds a book of that list, and the shelf then shows it and loads again when
 * the parent goes back to it.
 */
@RunWith(RobolectricTestRunner.class)
public class DotReadAddBookJobTest {

    @Test
    public void aBookAddedFromTheGradePublisherListShowsOnTheShelf() throws Exception {
        StubServer server = StubServer.start();
        MainActivity activity = launchLoggedIn();
        click(activity.findViewById(R.id.rl_main_tabs_profile));
        click(activity.findViewById(R.id.layout_reading));
        settle(2000);
        MyDotReadBookFragment shelf = find(activity, MyDotReadBookFragment.class);
        // The title is absent before the add, so its later presence on the shelf comes from this
        // flow.
        assertNull(withText(shelf.getView(), "外研英语阅读三年级上册"));

        click(view(shelf, R.id.ll_add));
        settle(1000);
        // The popup is not part of the activity's view tree, so it is taken from the shadow
        // application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(withText(popup.getContentView(), "三年级上册 · 外研版"));
        settle(1500);
        AddBookFragment addBook = find(activity, AddBookFragment.class);
        assertNotNull(withText(addBook.getView(), "三年级上册 · 外研版"));
        GridView books = (GridView) view(addBook, R.id.gv);
        // Position 1 is the book under test: its row shows the add button before the tap and the
        // added marker afterwards.
        View row = books.getChildAt(1);
        assertNotNull(withText(row, "外研英语阅读三年级上册"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.ll_add).getVisibility());
        click(row.findViewById(R.id.ll_add));
        settle(2000);

        assertEquals(View.VISIBLE, books.getChildAt(1).findViewById(R.id.tv_book_added).getVisibility());
        assertNotNull(withText(shelf.getView(), "外研英语阅读三年级上册"));

        // Shelf loads are counted before going back, so any rise afterwards comes from returning
        // to the shelf.
        int loads = shelfLoads(server);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(1500);
        assertTrue(shelfLoads(server) > loads);
    }

    /**
     * Counts recorded stub requests whose path equals dotread/shelf/get-books, written without a
     * leading slash.
     */
    private static int shelfLoads(StubServer server) {
        int n = 0;
        for (StubServer.Request r : server.received()) {
            n += "dotread/shelf/get-books".equals(r.path) ? 1 : 0;
        }
        return n;
    }
}

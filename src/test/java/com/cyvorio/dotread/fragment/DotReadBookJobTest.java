/*
 * Opens the first book on the shelf against StubServer, taps a hot area on the first page, then
 * goes back and checks that the stub saw a reading-progress request. The reader's first page
 * fragment is taken from the pager adapter by position, and the tap is a raw down/up pair
 * dispatched to its hot-area layer. The tap therefore has to land inside a point the stub book's
 * first page defines, and the translation "你好！" must then appear in that page.
 */
package com.cyvorio.dotread.fragment;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.solsabex.framework.app.adapter.FragmentListPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

/**
 * Read a dot-read book: the parent opens a book on the shelf, taps a point on the first page and
 * sees its translation while it plays; leaving the book records the page reached.
 */
@RunWith(RobolectricTestRunner.class)
public class DotReadBookJobTest {

    @Test
    public void tappingAPointPlaysItAndLeavingRecordsThePage() throws Exception {
        StubServer server = StubServer.start();
        MainActivity activity = launchLoggedIn();
        click(activity.findViewById(R.id.rl_main_tabs_profile));
        click(activity.findViewById(R.id.layout_reading));
        settle(2000);
        GridView shelf = (GridView) view(find(activity, MyDotReadBookFragment.class), R.id.gv);
        shelf.performItemClick(shelf.getChildAt(0), 0, 0);
        settle(3000);

        DotReadFragment reader = find(activity, DotReadFragment.class);
        ViewPager pager = (ViewPager) view(reader, R.id.vp_dotread);
        DotReadItemFragment page = (DotReadItemFragment) ((FragmentListPagerAdapter<?>) pager.getAdapter()).getItem(0);
        View hotAreas = view(page, R.id.fl_hot_area);
        // Both events share the down time t; the up event is stamped 50 ms later, so the pair
        // reads as a short tap.
        long t = SystemClock.uptimeMillis();
        // The tap point is 30% across and 20% down the hot-area view, where the test expects a
        // point of the stub page.
        float x = hotAreas.getWidth() * 0.3f;
        float y = hotAreas.getHeight() * 0.2f;
        hotAreas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        hotAreas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(500);
        assertNotNull(withText(page.getView(), "你好！"));

        click(view(reader, R.id.iv_dot_read_back));
        settle(1500);
        boolean recorded = false;
        // Any request with this path, bookid b101 and page 0 sets recorded; the |= keeps it true
        // once set.
        for (StubServer.Request r : server.received()) {
            // page is expected as "0" because the reader never left the first page.
            recorded |= "dotread/shelf/record-process".equals(r.path) && "b101".equals(r.param("bookid"))
                    && "0".equals(r.param("page"));
        }
        assertEquals(true, recorded);
    }
}

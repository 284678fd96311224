package com.cyvorio.rc.ocr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.ocr.ShootAndCorrectFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The OCR tab's menu opens the check history, read page by page from the server. Its "data" is DES under
 * the app's DesCipher key, which the code has blank: nothing can be decrypted, so the list shows as empty.
 */
@RunWith(RobolectricTestRunner.class)
public class OcrHistoryJobTest {
    @Test
    public void theMenuOpensTheHistory() throws Exception {
        MainActivity activity = launchLoggedIn();
        // The app's R is written out in full because this package's own R is also in scope.
        click(view(find(activity, MainFragment.class), cn.cyvorio.rc.parent.R.id.rl_main_tabs_ocr));
        ShootAndCorrectFragment home = find(activity, ShootAndCorrectFragment.class);
        // The title bar's menu button opens the check history.
        click(home.getUIFragmentHelper().getBoxTitleBar().getMenuView());

        CorrectRecordListFragment history = find(activity, CorrectRecordListFragment.class);
        // The answer comes on a worker thread in real time.
        for (int i = 0; i < 40 && !view(history, R.id.correct_record_empty_view).isShown(); i++) {
            settle(250);
        }
        StubServer.Request last = null;
        // Each history request overwrites the previous one, so the last is kept.
        for (StubServer.Request r : StubServer.start().received()) {
            if (r.path.equals("piccorrect/picparent/historys")) {
                last = r;
            }
        }
        // Paging starts at "1", not "0".
        assertEquals("1", last.param("pageNo"));
        // The request carries the logged-in session's token.
        assertEquals("token-1001", last.param("token"));
        assertEquals(android.view.View.VISIBLE, view(history, R.id.correct_record_empty_view).getVisibility());
    }
}

/*
 * Follows the same card tap as HomeworkSignJobTest and stops at the sign success page opened over
 * the report. It reads the title, the error line, the fix note and the third star from the page's
 * fields. It then confirms and checks that the gifts dialog replaces the page.
 */
package cn.cyvorio.rc.parent.modules.homework;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.dialog.HomeworkNoticeDialog;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** After the sign: the success page with the stars and the unrevised count; its confirm shows the gift bag won. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkSignSuccessJobTest {
    @Test
    public void signSuccessShowsTheResultAndThenTheGifts() throws Exception {
        MainActivity activity = launchLoggedIn();
        settle(1000);
        MainStudyCenterFragment feed = find(activity, MainStudyCenterFragment.class);
        // The clickable helper of HomeworkSignJobTest gives the card that holds the tap listener.
        click(HomeworkSignJobTest.clickable(withText(feed.getView(), "口算练习 第三课")));
        settle(1500);
        // The success page is found after the 1500 ms wait, with no back press, so it opens on its
        // own once the report signs.
        HomeworkSignSuccessFragment success = find(activity, HomeworkSignSuccessFragment.class);
        assertNotNull(success);
        // The title resource used here is the one for three stars.
        assertEquals(activity.getString(R.string.homework_sign_success_star3), success.titleView.getText().toString());
        // The literal equals the count joined to the unrevised resource text checked in
        // HomeworkSignJobTest.
        assertEquals("错1题 未订正", success.infoTextView.getText().toString());
        assertEquals(View.VISIBLE, success.fixNoteView.getVisibility());
        // The third star's view is visible once the first two have played.
        assertEquals("third star after the first two", View.VISIBLE, success.lottieStar3.getVisibility());
        click(view(success, R.id.homework_detail_confirm_btn));
        // Confirm closes the success page at once, with no settle wait, and opens the gifts
        // dialog.
        assertNull(find(activity, HomeworkSignSuccessFragment.class));
        HomeworkNoticeDialog gifts = find(activity, HomeworkNoticeDialog.class);
        assertNotNull(withText(gifts.getView(), "10积分"));
    }
}

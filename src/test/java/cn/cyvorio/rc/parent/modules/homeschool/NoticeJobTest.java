/*
 * Logs in and opens notice 506 through the /notification route, the way a feed card tap does, then
 * waits for its body text. It checks the teacher's name, a time and the two picture tiles. Each
 * tile's image must be drawn as a RoundCropDrawable. Tapping the second tile's parent must open
 * the image preview.
 */
package cn.cyvorio.rc.parent.modules.homeschool;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.widgets.ImagePicker.ImagePreviewFragment;
import cn.cyvorio.rc.parent.widgets.RoundCropTarget;

import static cn.cyvorio.rc.parent.AppTestSupport.all;
import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A parent taps a teacher notice in the study feed, reads it and opens one of its pictures. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobTest {
    @Test
    public void theNoticeCardOpensTheTeachersNoticeAndItsPictures() throws Exception {
        MainActivity activity = launchLoggedIn();
        FeedCards.open(activity, "/notification", "506");

        NotificationDetailFragment notice = find(activity, NotificationDetailFragment.class);
        // The body arrives from the server on worker threads, so it is awaited. The other texts
        // are then checked directly, once the body is shown.
        assertNotNull(FeedCards.await(notice, "元旦联欢会的节目单和彩排照片，请家长查看。"));
        assertNotNull(withText(notice.getView(), "李老师"));
        assertNotNull(withText(notice.getView(), "00:12"));

        List<View> tiles = all(notice.getView(), R.id.image_detail);
        assertEquals(2, tiles.size());
        for (View tile : tiles) {
            assertTrue(((ImageView) tile).getDrawable() instanceof RoundCropTarget.RoundCropDrawable);
        }
        // The tile's parent is clicked, the view that takes the tap here.
        click((View) tiles.get(1).getParent());
        assertNotNull(find(activity, ImagePreviewFragment.class));
    }
}

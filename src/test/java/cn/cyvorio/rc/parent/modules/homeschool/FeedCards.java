package cn.cyvorio.rc.parent.modules.homeschool;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;

/** What a tap on a notice card of the study feed does (StudyItemHolder): the notice's route, from the feed; and waiting for the server. */
final class FeedCards {
    /**
     * Only static helpers; no instances.
     */
    private FeedCards() {
    }

    /**
     * Navigates from the study centre fragment with the notice id as the only query parameter, as
     * a tap on the card would.
     */
    static void open(MainActivity activity, String route, String noticeId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("noticeId", noticeId);
        PageRouter.getInstance().navigate(PageRouter.buildUrl(route, params), find(activity, MainStudyCenterFragment.class));
        settle(1500);
    }

    /** Waits (the server answers on worker threads in real time) until the fragment shows the text; null if it never does. */
    static TextView await(Fragment fragment, String text) throws Exception {
        // At most 40 waits of 250 ms, about 10 seconds, before giving up.
        for (int i = 0; i < 40 && withText(fragment.getView(), text) == null; i++) {
            settle(250);
        }
        return withText(fragment.getView(), text);
    }
}

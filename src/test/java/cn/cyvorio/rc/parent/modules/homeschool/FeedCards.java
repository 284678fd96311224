package cn.cyvorio.rc.parent.modules.homeschool;

import java.util.HashMap;
import java.util.Map;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.modules.studycenter.MainStudyCenterFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;

/** What a tap on a notice card of the study feed does (StudyItemHolder): the notice's route, from the feed. */
final class FeedCards {
    private FeedCards() {
    }

    static void open(MainActivity activity, String route, String noticeId) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("noticeId", noticeId);
        PageRouter.getInstance().navigate(PageRouter.buildUrl(route, params), find(activity, MainStudyCenterFragment.class));
        settle(1500);
    }
}

/*
 * Logs in, opens survey 504 through the /survey route, picks option B and submits. It then checks
 * that the survey shows it was voted on, with five votes in all and the chosen option marked. It
 * also checks that the stub server's stored answer for question 1001 is a JSON array holding B.
 */
package cn.cyvorio.rc.parent.modules.homeschool;

import android.support.v7.widget.RecyclerView;
import android.view.View;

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

/** A parent opens a survey from the study feed, votes, and the re-read survey shows the vote. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobTest {
    @Test
    public void aVoteIsStoredAndShownOnTheSurvey() throws Exception {
        MainActivity activity = launchLoggedIn();
        FeedCards.open(activity, "/survey", "504");
        ResearchDetailFragment survey = find(activity, ResearchDetailFragment.class);
        assertNotNull(FeedCards.await(survey, "下学期的课后托管，您希望孩子参加哪一项？"));

        View option = withText(survey.getView(), "B. 科学实验班");
        // The option's text view has no click listener of its own; the walk up its parents stops
        // at the row that takes the tap.
        while (!option.hasOnClickListeners()) {
            option = (View) option.getParent();
        }
        click(option);
        click(view(survey, R.id.tv_submit));

        assertNotNull(FeedCards.await(survey, "已参与投票(投票结果可见)"));
        assertNotNull(withText(survey.getView(), "共5票"));
        ((RecyclerView) view(survey, R.id.recyclerview)).scrollToPosition(2);
        // The scroll before this settle brings the third row into view. A RecyclerView binds only
        // rows on screen, so the chosen option's label would not exist yet without it.
        settle(300);
        assertNotNull(withText(survey.getView(), "B. 科学实验班(已选)"));
        assertEquals("[\"B\"]", StubServer.start().store().getAsJsonArray("surveys").get(0).getAsJsonObject()
                .getAsJsonObject("answers").get("1001").toString());
    }
}

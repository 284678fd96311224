/*
 * Builds a HomeworkTask from one task JSON containing a single picture with two results, once with
 * status 1 and once with status 0. With status 1, the results become ScreenRect marks in order,
 * each pos array mapped to left, top, right and bottom. With status 0, no marks are built and
 * wrongCount stays 0.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum.model;

import com.cyvorio.rc.commons.question.ScreenRect;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Per-question marks of a checked picture: answer 1 is right and unmarked, anything else is a
 * visible wrong mark carrying its reason, knowledge point, explanation and question text.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class HomeworkTaskMarksTest {

    /**
     * status is spliced into the JSON so one fixture covers both finished and unfinished checks.
     * The first result has answer 1; the second has answer 0 and carries reason, knowName,
     * reasonex and content.
     */
    private static JSONObject task(int status) throws Exception {
        return new JSONObject("{\"taskId\":7,\"taskDetail\":[{\"imgId\":3,\"totalCount\":2,\"status\":" + status + ","
                + "\"result\":["
                + "{\"pos\":[0.1,0.1,0.5,0.2],\"answer\":1,\"content\":{\"data\":\"1+1=2\"}},"
                + "{\"pos\":[0.1,0.3,0.6,0.4],\"answer\":0,\"reason\":\"计算错误\",\"knowName\":\"加法\","
                + "\"reasonex\":\"2+3=5\",\"content\":{\"data\":\"2+3=6\"}}]}]}");
    }

    @Test
    public void wrongAnswersAreMarkedWithTheirExplanation() throws Exception {
        HomeworkTask result = new HomeworkTask(task(1));

        assertEquals(7, result.taskId);
        assertEquals(2, result.marks.size());
        // Only the answer 0 result counts, so 1.
        assertEquals(1, result.wrongCount);

        ScreenRect right = result.marks.get(0);
        assertFalse(right.visible);
        assertEquals("1+1=2", right.name);
        // pos[2], which is 0.5, becomes the right edge.
        assertEquals(0.5f, right.right, 0.0001f);

        ScreenRect wrong = result.marks.get(1);
        assertTrue(wrong.visible);
        assertEquals("计算错误", wrong.text);
        // The wrong mark reuses ScreenRect fields: knowName is stored in imageUrl and reasonex in
        // audioUrl.
        assertEquals("加法", wrong.imageUrl);
        assertEquals("2+3=5", wrong.audioUrl);
        assertEquals("2+3=6", wrong.name);
        // pos[1], which is 0.3, becomes the top edge.
        assertEquals(0.3f, wrong.top, 0.0001f);
    }

    @Test
    public void unfinishedCheckCarriesNoMarks() throws Exception {
        HomeworkTask result = new HomeworkTask(task(0));

        // status is still set even though no marks are built.
        assertEquals(0, result.status);
        assertTrue(result.marks.isEmpty());
        assertEquals(0, result.wrongCount);
    }
}

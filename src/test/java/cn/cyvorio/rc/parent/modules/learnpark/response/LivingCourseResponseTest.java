/*
 * Parses one my-courses response with an empty live list and two ended courses, and checks the
 * rows LivingCourseResponse builds for each list.
 */
package cn.cyvorio.rc.parent.modules.learnpark.response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My courses: an empty live list still gives one "empty" row; rows are tagged by list and only each list's first is enabled. */
@RunWith(RobolectricTestRunner.class)
public class LivingCourseResponseTest {
    @Test
    public void emptyLiveListGivesThePlaceholderRowAndEndedRowsAreTagged() throws Exception {
        LivingCourseResponse r = new LivingCourseResponse();
        r.parse(new JSONObject("{\"code\":\"99999\",\"data\":{\"liveList\":[],"
                + "\"hasEndList\":[{\"courseId\":\"c1\",\"total\":4,\"hasFinish\":4},{\"courseId\":\"c2\"}]}}"));
        assertEquals(1, r.liveCourses.size());
        // With no live course, the single row is the placeholder, tagged with state 3.
        assertEquals(3, r.liveCourses.get(0).state);
        assertTrue(r.liveCourses.get(0).enabled);
        // The learn list stays null because the response has no key for it.
        assertNull(r.learnCourses);
        // Ended rows carry state 1, unlike the placeholder's 3.
        assertEquals(1, r.endedCourses.get(0).state);
        assertTrue(r.endedCourses.get(0).enabled);
        // Only each list's first row is enabled, so c2 at index 1 is not.
        assertFalse(r.endedCourses.get(1).enabled);
        // The total of 4 lands in totalCount; c2 gives no total.
        assertEquals(4, r.endedCourses.get(0).totalCount);
    }
}

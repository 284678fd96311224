/*
 * Checks how ResearchDetailResult.parse turns one survey response into a list of rows and an
 * options list. Both tests wrap the same two-option detail in a full response through
 * parse(String) and change only the earlier answer, so any difference in locking, marking or
 * options comes from the result array alone.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** How a survey answer reads: the header first, options after it, an earlier answer locks and marks the options. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResearchDetailResultTest {
    /**
     * Option A counts 3 and option B counts 2, so the header total the first test expects is 3 + 2
     * = 5.
     */
    private static final String DETAIL = "[{\"option\":\"A\",\"title\":\"x\",\"num\":3},{\"option\":\"B\",\"title\":\"y\",\"num\":2}]";

    private static ResearchDetailResult parse(String result) throws Exception {
        ResearchDetailResult r = new ResearchDetailResult();
        // The detail is quoted, so it arrives as a JSON string inside data, while the result is
        // spliced in raw; callers must pass valid JSON array text such as [] or ["B"].
        r.parse(new JSONObject("{\"code\":\"99999\",\"data\":{\"text\":\"q\",\"num\":1,\"endTime\":1893456000,"
                + "\"detail\":" + JSONObject.quote(DETAIL) + ",\"result\":" + result + "}}"));
        return r;
    }

    @Test
    public void anEarlierAnswerLocksEveryOptionAndMarksTheChosenOne() throws Exception {
        ResearchDetailResult r = parse("[\"B\"]");
        // Three rows: the header at index 0, then options A and B at 1 and 2 in detail order.
        assertEquals(3, r.items.size());
        assertEquals(5, r.header.totalCount);
        ResearchOption a = (ResearchOption) r.items.get(1);
        ResearchOption b = (ResearchOption) r.items.get(2);
        assertTrue(a.locked && b.locked);
        assertFalse(a.answered);
        assertTrue(b.answered);
        // Two entries with an earlier answer, while the empty answer in the next test leaves none.
        assertEquals(2, r.options.size());
    }

    @Test
    public void withoutAnAnswerTheOptionsStayOpen() throws Exception {
        ResearchDetailResult r = parse("[]");
        assertFalse(((ResearchOption) r.items.get(1)).locked);
        assertEquals(0, r.options.size());
        // The endTime is given in seconds and read back in milliseconds: 1893456000 × 1000 =
        // 1893456000000.
        assertEquals(1893456000000L, r.header.endTime);
    }
}

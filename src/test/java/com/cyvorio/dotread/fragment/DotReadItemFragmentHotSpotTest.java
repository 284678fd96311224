/*
 * Checks the static hit test that maps a tap, given as fractions of the page's width and height,
 * to a parsed section. PageData.parse builds the page from JSON, and its tracks list goes to
 * findTrackIndex with points inside one area, outside all areas, on an edge and where two areas
 * overlap. The result is the section's position in the tracks list, counted from 0, not its
 * track_index value; -1 means no section was hit.
 */
package com.cyvorio.dotread.fragment;

import com.cyvorio.rc.commons.player.dotread.DotReadView;
import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A tap on a dot-read page finds the section whose area (page fractions) holds the point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DotReadItemFragmentHotSpotTest {

    /**
     * Three rectangles as (left, top, right, bottom): section 1 spans x 0.1–0.5, y 0.1–0.3;
     * section 2 spans x 0.4–0.9, y 0.2–0.4, so it overlaps section 1 on x 0.4–0.5, y 0.2–0.3;
     * section 3 spans x 0.1–0.9, y 0.6–0.8. No section covers the band y 0.4–0.6.
     */
    private static DotReadView.PageData page() throws Exception {
        String json = "{\"code\":\"99999\",\"data\":{\"page\":12,\"page_index\":3,\"page_url\":\"https://x.example/p.png\","
                + "\"pageDetail\":["
                + "{\"track_index\":1,\"track_left\":0.1,\"track_top\":0.1,\"track_right\":0.5,\"track_bottom\":0.3},"
                + "{\"track_index\":2,\"track_left\":0.4,\"track_top\":0.2,\"track_right\":0.9,\"track_bottom\":0.4},"
                + "{\"track_index\":3,\"track_left\":0.1,\"track_top\":0.6,\"track_right\":0.9,\"track_bottom\":0.8}]}}";
        DotReadView.PageData data = new DotReadView.PageData();
        data.parse(new JSONObject(json));
        return data;
    }

    @Test
    public void pointInsideAnAreaFindsThatSection() throws Exception {
        DotReadView.PageData data = page();
        assertEquals(0, DotReadItemFragment.findTrackIndex(data.tracks, 0.2f, 0.2f));
        // (0.5, 0.7) lies only in the third rectangle, so the result is list position 2.
        assertEquals(2, DotReadItemFragment.findTrackIndex(data.tracks, 0.5f, 0.7f));
        // edges belong to the area
        assertEquals(2, DotReadItemFragment.findTrackIndex(data.tracks, 0.9f, 0.8f));
    }

    @Test
    public void pointOutsideEveryAreaFindsNothing() throws Exception {
        DotReadView.PageData data = page();
        assertEquals(-1, DotReadItemFragment.findTrackIndex(data.tracks, 0.05f, 0.05f));
        // (0.5, 0.5) falls in the gap between y 0.4 and 0.6 that no section covers.
        assertEquals(-1, DotReadItemFragment.findTrackIndex(data.tracks, 0.5f, 0.5f));
        // A null tracks list gives -1 rather than throwing.
        assertEquals(-1, DotReadItemFragment.findTrackIndex(null, 0.5f, 0.5f));
    }

    @Test
    public void overlappingAreasGiveTheFirstInPageOrder() throws Exception {
        DotReadView.PageData data = page();
        // (0.45, 0.25) lies in sections 1 and 2
        assertEquals(0, DotReadItemFragment.findTrackIndex(data.tracks, 0.45f, 0.25f));
        // (0.7, 0.35) is past section 1's right edge of 0.5 and below its bottom of 0.3, so only
        // section 2 (position 1) holds it.
        assertEquals(1, DotReadItemFragment.findTrackIndex(data.tracks, 0.7f, 0.35f));
    }
}

/*
 * Checks how PopWindowList parses a two-entry pop-window answer. One entry is of type "2" and
 * carries gift content; the other is of type "1" and carries the same content. The test checks the
 * start time's unit, the gift fields, the spacer placed among the base awards, and that the type
 * "1" entry drops its content.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** How the pop-window answer is read: gift awards laid out in pairs, times in ms, content only for gift packages. */
@RunWith(RobolectricTestRunner.class)
public class PopWindowListTest {
    @Test
    public void giftAwardsGetASpacerBeforeEachOddOneAndOtherTypesIgnoreContent() throws Exception {
        // Each award is built from this template with its text filled in. The content has three
        // base awards, a, b and c, and one extend award, x.
        String award = "{\"text\":\"%s\"}";
        String content = "{\"giftBagId\":\"g1\",\"giftBagInfo\":{\"baseAward\":[" + String.format(award, "a") + ","
                + String.format(award, "b") + "," + String.format(award, "c") + "],\"extendAward\":[" + String.format(award, "x") + "]}}";
        PopWindowList list = new PopWindowList();
        list.parse(new JSONObject("{\"code\":\"99999\",\"data\":["
                + "{\"popWindowId\":\"1\",\"popWindowType\":\"2\",\"startTime\":1500,\"content\":" + content + "},"
                + "{\"popWindowId\":\"2\",\"popWindowType\":\"1\",\"content\":" + content + "}]}"));

        assertTrue(list.isAvailable());
        PopWindowList.PopWindow gift = list.popWindows.get(0);
        // startTime arrives as 1500 and is stored multiplied by 1000, which gives 1500000 ms.
        assertEquals(1500000L, gift.startTime);
        assertEquals("g1", gift.giftBagId);
        // The three base awards become four: a, then a spacer with null text, then b and c. The
        // spacer goes only before b, the award at odd index 1.
        assertEquals(4, gift.baseAwards.size());
        assertEquals("a", gift.baseAwards.get(0).text);
        assertNull(gift.baseAwards.get(1).text);
        assertEquals("b", gift.baseAwards.get(2).text);
        assertEquals("c", gift.baseAwards.get(3).text);
        // The single extend award gets no spacer.
        assertEquals(1, gift.extendAwards.size());

        PopWindowList.PopWindow ad = list.popWindows.get(1);
        // Type "1" ignores the content: giftBagId stays null and baseAwards is empty, not null.
        assertNull(ad.giftBagId);
        assertEquals(0, ad.baseAwards.size());
    }
}

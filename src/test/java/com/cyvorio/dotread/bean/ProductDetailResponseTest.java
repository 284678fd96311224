/*
 * Parses one JSON offer response and checks how ProductDetailResponse flattens it: timedProducts
 * holds the timeLimitList bundle first with isTimeLimit set, then each longTimeList bundle
 * unflagged, while product reads vip "1" as true and withDiscount "false" as false.
 */
package com.cyvorio.dotread.bean;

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
 * The buy screen's offers: the time-limited bundle comes first and is marked as such, the
 * long-term bundles follow; "vip" and "withDiscount" read 1/true as set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class ProductDetailResponseTest {

    @Test
    public void timeLimitedBundleComesFirstThenLongTermOnes() throws Exception {
        // Template for one bundle with a two-title list; %s becomes the productId, "t1" for the
        // time-limited bundle and "l1" for the long-term one.
        String bundle = "{\"productId\":\"%s\",\"list\":[{\"title\":\"A\"},{\"title\":\"B\"}]}";
        ProductDetailResponse offers = new ProductDetailResponse();
        offers.parse(new JSONObject("{\"code\":\"99999\",\"data\":{\"product\":{\"productId\":\"p1\",\"vip\":\"1\","
                + "\"withDiscount\":\"false\"},\"timeLimitList\":" + String.format(bundle, "t1")
                + ",\"longTimeList\":[" + String.format(bundle, "l1") + "]}}"));
        assertTrue(offers.product.isVip);
        assertFalse(offers.product.withDiscount);
        // Two entries: the single timeLimitList object plus the one element of longTimeList.
        assertEquals(2, offers.timedProducts.size());
        assertEquals("t1", offers.timedProducts.get(0).productId);
        assertTrue(offers.timedProducts.get(0).isTimeLimit);
        assertFalse(offers.timedProducts.get(1).isTimeLimit);
        // The long-term bundle's second title being "B" shows the list items land in titles in
        // their JSON order.
        assertEquals("B", offers.timedProducts.get(1).titles.get(1));
    }
}

package com.cyvorio.dotread.bean;

import com.solsabex.framework.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A book's page list: the reader opens at the page last read, "is_added" is true as 1 or "true",
 * and each lesson of the contents points at a pager position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class CategaryDataTest {

    @Test
    public void readsPagesStartPageAddedFlagAndLessons() throws Exception {
        CategaryData book = new CategaryData();
        // "is_added" is given as the string "true", not 1. last_read_page_index 2 becomes
        // startPage 2.
        book.parse(new JSONObject("{\"code\":\"99999\",\"data\":{\"book_id\":\"b1\",\"is_added\":\"true\","
                + "\"last_read_page_index\":2,\"pages\":[4,5,7],\"catalog\":[{\"title\":\"Unit 1\","
                + "\"items\":[{\"title\":\"Lesson 1\",\"page_index\":0},{\"title\":\"Lesson 2\",\"page_index\":2}]}]}}"));
        assertTrue(book.isAdded);
        assertEquals(2, book.startPage);
        assertArrayEquals(new int[]{4, 5, 7}, book.pages);
        // page_index is kept unchanged as pageIndex. It is not mapped to the value 7 stored at
        // that position in pages.
        assertEquals("Lesson 2", book.groups.get(0).items.get(1).title);
        assertEquals(2, book.groups.get(0).items.get(1).pageIndex);
    }
}

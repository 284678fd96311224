/*
 * Parses check-history pages from JSON. A plain RecordListResponse given a data object is checked
 * for its paging fields, task list and the marks on each picture. An EncodedRecordListResponse
 * whose data is a string that does not decode must still report itself available, with no tasks
 * and hasMore 0.
 */
package com.cyvorio.rc.ocr.model;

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
 * A page of the check history: days with their pictures and wrong marks; a page whose "data" cannot be decrypted
 * (the app's DES key is blank in the code) reads as an empty history, not as an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class EncodedRecordListResponseTest {

    @Test
    public void aPageListsDaysWithTheirPicturesAndWrongMarks() throws Exception {
        // One day holding one picture with two results: answer 0 at pos [0.2, 0.4, 0.8, 0.6], and
        // answer 1 covering the whole picture.
        RecordListResponse page = new RecordListResponse();
        page.parse(new JSONObject("{\"code\":\"99999\",\"data\":{\"totalPages\":2,\"nextPageNo\":2,\"hasMore\":1,"
                + "\"list\":[{\"taskId\":\"5000\",\"date\":\"2025-12-12\",\"totalCnt\":1,\"taskDetail\":[{\"imgId\":\"5001\","
                + "\"picUrl\":\"p.jpg\",\"result\":[{\"pos\":[0.2,0.4,0.8,0.6],\"answer\":0,\"feedback\":1,"
                + "\"content\":{\"data\":\"第1题\"}},{\"pos\":[0,0,1,1],\"answer\":1,\"content\":{\"data\":\"第2题\"}}]}]}]}}"));

        assertEquals(1, page.hasMore);
        assertEquals(2, page.nextPageNo);
        assertEquals(1, page.tasks.size());
        RecordListResponse.ImageResult picture = page.tasks.get(0).imageResults.get(0);
        // The picture carries the taskId of the day it belongs to.
        assertEquals("5000", picture.taskId);
        // Only the answer 0 result counts as wrong, so 1 of 2.
        assertEquals(1, picture.wrongCount);
        assertTrue(picture.answerMarks.get(0).visible);
        // The wrong mark is numbered from 1.
        assertEquals(1, picture.answerMarks.get(0).index);
        // Answer 1 is right, so its mark is hidden.
        assertFalse(picture.answerMarks.get(1).visible);
    }

    @Test
    public void undecodableDataReadsAsAnEmptyHistory() throws Exception {
        EncodedRecordListResponse page = new EncodedRecordListResponse();
        // data is a string rather than an object, so parse must decrypt it before reading any
        // list.
        page.parse(new JSONObject("{\"code\":\"99999\",\"data\":\"q83vEjRWeJA=\"}"));

        // isAvailable stays true: the failed decode is not reported as an error response.
        assertTrue(page.isAvailable());
        assertTrue(page.tasks.isEmpty());
        assertEquals(0, page.hasMore);
    }
}

/*
 * Parses one page of correction records from a JSON response: paging numbers and a list of day
 * records. Each day record holds per-image results, and each result holds answer marks with a
 * question's box, a wrong flag and explanation fields. The top-level parse builds DayRecords, and
 * each DayRecord builds its ImageResults and copies its taskId into them. The opt getters turn
 * missing values into zero, empty strings or skipped entries rather than exceptions.
 */
package com.cyvorio.rc.ocr.model;

import com.solsabex.framework.net.NetResult;
import com.cyvorio.rc.commons.question.ScreenRect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordListResponse extends NetResult implements Serializable {


    public int totalPages;

    public int currentPageNo;

    public int nextPageNo;

    public int hasMore;

    public ArrayList<DayRecord> tasks;

    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        // tasks is reset first, so it is an empty list rather than null even when data is absent,
        // and a second parse discards earlier records.
        tasks = new ArrayList<>();
        JSONObject jsonObject = jSONObject.optJSONObject("data");
        if (jsonObject != null) {
            totalPages = jsonObject.optInt("totalPages");
            currentPageNo = jsonObject.optInt("currentPageNo");
            nextPageNo = jsonObject.optInt("nextPageNo");
            hasMore = jsonObject.optInt("hasMore");
            JSONArray jSONArray = jsonObject.optJSONArray("list");
            if (jSONArray != null) {
                int i = 0;
                // The list is walked by index, and entries that are not objects are skipped, so
                // tasks can be shorter than the array.
                while (true) {
                    if (i >= jSONArray.length()) {
                        break;
                    }
                    JSONObject itemObject = jSONArray.optJSONObject(i);
                    if (itemObject != null) {
                        tasks.add(new DayRecord(itemObject));
                    }
                    i++;
                }
            }
        }
    }

    public static class DayRecord extends NetResult implements Serializable {

        public String miniPicUrl;

        public String taskId;

        public int status;

        public int totalCount;

        public String date;

        public String week;

        public int completeCount;

        public ArrayList<ImageResult> imageResults;

        public long timestamp;

        /**
         * Selection state kept on the client and not read from JSON; every new record starts
         * unselected.
         */
        public boolean selected;

        public DayRecord(JSONObject jSONObject) {
            imageResults = new ArrayList<>();
            taskId = jSONObject.optString("taskId");
            status = jSONObject.optInt("status");
            totalCount = jSONObject.optInt("totalCnt");
            completeCount = jSONObject.optInt("completeCnt");
            timestamp = jSONObject.optLong("time");
            date = jSONObject.optString("date");
            week = jSONObject.optString("week");
            miniPicUrl = jSONObject.optString("picUrlMini");
            selected = false;
            JSONArray taskDetailArr = jSONObject.optJSONArray("taskDetail");
            if (taskDetailArr != null) {
                for (int i = 0; i < taskDetailArr.length(); i++) {
                    JSONObject imgJsonObj = taskDetailArr.optJSONObject(i);
                    if (imgJsonObj != null) {
                        ImageResult imageResult = new ImageResult(imgJsonObj);
                        // Each image gets the day's taskId, so an ImageResult on its own
                        // identifies its task.
                        imageResult.taskId = taskId;
                        imageResults.add(imageResult);
                    }
                }
            }
        }

        /**
         * Unlike the JSON constructor, this leaves imageResults null.
         */
        public DayRecord() {
            super();
        }
    }

    public static class ImageResult extends NetResult implements Serializable {

        /**
         * 图片id
         */
        public String imageId;
        /**
         * 当前的任务id
         */
        public String taskId;

        public int status;

        public int totalQuestionCount;

        public int correctQuestionCount;

        public int errorQuestionCount;

        public String miniPicUrl;

        public String picUrl;

        public List<ScreenRect> answerMarks;

        /**
         * Counted here from the marks rather than read from JSON, and independent of
         * errorQuestionCount.
         */
        public int wrongCount = 0;

        public ImageResult(JSONObject jSONObject) {
            answerMarks = new ArrayList<>();
            imageId = jSONObject.optString("imgId");
            status = jSONObject.optInt("status");
            totalQuestionCount = jSONObject.optInt("totalQuestionCount");
            correctQuestionCount = jSONObject.optInt("correctQuestionCount");
            errorQuestionCount = jSONObject.optInt("errorQuestionCount");
            miniPicUrl = jSONObject.optString("picUlrMini");
            picUrl = jSONObject.optString("picUrl");

            JSONArray result = jSONObject.optJSONArray("result");
            if (result != null) {
                for (int i = 0; i < result.length(); i++) {
                    JSONObject jsonObject1 = result.optJSONObject(i);
                    ScreenRect mark = new ScreenRect();
                    JSONArray pos = jsonObject1.optJSONArray("pos");
                    // pos holds four numbers in the order left, top, right, bottom. A missing one
                    // becomes NaN through optDouble.
                    mark.left = (float) pos.optDouble(0);
                    mark.top = (float) pos.optDouble(1);
                    mark.right = (float) pos.optDouble(2);
                    mark.bottom = (float) pos.optDouble(3);
                    // For example, answer 1 hides the mark, while 0, 2 or a missing answer (optInt
                    // gives 0) shows it and adds one to wrongCount.
                    mark.visible = jsonObject1.optInt("answer") != 1;//answer=1,为正确，其余为错误
                    if (mark.visible)
                        wrongCount++;
                    //错题信息
                    if (jsonObject1.has("reason"))
                        mark.text = jsonObject1.optString("reason");
                    // Like reason, the keys knowName, reasonex and feedback are copied only when
                    // present, so absent ones leave ScreenRect's own defaults.
                    if (jsonObject1.has("knowName"))
                        mark.imageUrl = jsonObject1.optString("knowName");
                    if (jsonObject1.has("reasonex"))
                        mark.audioUrl = jsonObject1.optString("reasonex");
                    //是否提供反馈
                    if (jsonObject1.has("feedback"))
                        mark.index = jsonObject1.optInt("feedback");
                    // The question text is the data string inside the content object.
                    mark.name = jsonObject1.optJSONObject("content").optString("data");
                    answerMarks.add(mark);
                }
            }
        }

        /**
         * Leaves answerMarks null and wrongCount at 0.
         */
        public ImageResult() {
            super();
        }
    }
}

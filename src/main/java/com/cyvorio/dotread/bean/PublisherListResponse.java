/*
 * Turns a publisher-list JSON response into groups organised by grade. Each element of
 * data.publishers becomes a GradeGroup, and each element of that group's "data" array becomes a
 * GradeItem, which may hold a nested PublisherInfo. GradeGroup gets its half-year title from the
 * parity of grade_id and its two sequence values from AppUtils.gradeIcon. Every nested type is an
 * inner class, so each is created through an instance of its enclosing class.
 */
package com.cyvorio.dotread.bean;

import com.solsabex.framework.net.NetResult;
import com.cyvorio.dotread.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublisherListResponse extends NetResult implements Serializable {

    public List<GradeGroup> publishers = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if (data.has("publishers")) {
            JSONArray array = data.optJSONArray("publishers");
            for (int i = 0; i < array.length(); i++) {
                GradeGroup gradeGroup = new GradeGroup();
                try {
                    // getJSONObject throws when an element is not an object. The exception is only
                    // printed, and a GradeGroup with default fields and no grades is still added,
                    // so publishers keeps one entry per array index.
                    gradeGroup.parse(array.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                publishers.add(gradeGroup);
            }
        }
    }


    public class GradeItem extends NetResult implements Serializable {

        public int gradeId;

        public String grade;

        public int publisherId;

        public PublisherInfo publisher;

        @Override
        public void parse(JSONObject jsonObject) {
            super.parse(jsonObject);

            gradeId = jsonObject.optInt("grade_id");
            grade = jsonObject.optString("grade");
            publisherId = jsonObject.optInt("publisher_id");

            // When the "publisher" key is absent, publisher stays null.
            if (jsonObject.has("publisher")) {
                JSONObject publisherObject = jsonObject.optJSONObject("publisher");
                publisher = new PublisherInfo();
                publisher.parse(publisherObject);
            }

        }

        /**
         * PublisherInfo is nested inside GradeItem, so creating one needs a GradeItem instance,
         * supplied implicitly in GradeItem.parse.
         */
        public class PublisherInfo extends NetResult {

            public String id;

            public String title;

            public String fullTitle;

            public String createdAt;

            public String icon;

            public String name;


            @Override
            public void parse(JSONObject jsonObject) {
                super.parse(jsonObject);

                id = jsonObject.optString("id");
                title = jsonObject.optString("title");
                fullTitle = jsonObject.optString("full_title");
                createdAt = jsonObject.optString("created_at");
                icon = jsonObject.optString("icon");
                name = jsonObject.optString("name");
            }
        }
    }

    public class GradeGroup extends NetResult {

        public String gradeTitle;   // 年级·上、年级·下

        public int sequenceStart;   // 序列起始值

        public int sequenceEnd;     // 序列终点值

        public List<GradeItem> grades = new ArrayList<>();

        @Override
        public void parse(JSONObject jsonObject) {
            super.parse(jsonObject);
            int gradeId = jsonObject.optInt("grade_id");
            // An odd grade_id gives the 上 title and any other value gives 下. For example 3 gives
            // 上, while 4, a missing id (0) or -1 (since -1 % 2 is -1 in Java) give 下.
            gradeTitle = gradeId % 2 == 1 ? "年级·上" : "年级·下" ;
            // grade_id is passed to gradeIcon as a string. The same value is passed twice, with
            // true filling sequenceStart and false filling sequenceEnd.
            sequenceStart = AppUtils.gradeIcon(jsonObject.optString("grade_id"), true);
            sequenceEnd = AppUtils.gradeIcon(jsonObject.optString("grade_id"), false);
            // The grade items sit under this group's own "data" key, which is separate from the
            // response-level "data" object.
            if (jsonObject.has("data")) {
                JSONArray array = jsonObject.optJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    GradeItem gradeItem = new GradeItem();
                    gradeItem.parse(array.optJSONObject(i));
                    grades.add(gradeItem);
                }
            }

        }
    }
}

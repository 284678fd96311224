package cn.cyvorio.homeworkquestion.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An exam made of step questions.
 */
public class ExamModel implements Serializable {

    /**
     * One step of an exam; sequence is its 1-based position.
     */
    public static class ExamItem implements Serializable {
        /**
         * The constructor never sets sequence, so it stays 0 until the caller numbers the steps.
         */
        public int sequence;
        public int type;
        public String content;
        public int questionType;
        public String status;

        public ExamItem(JSONObject json) {
            // A null json leaves every field at its default, 0 or null.
            if (json != null) {
                type = json.optInt("type");
                content = json.optString("content");
                questionType = json.optInt("questionType");
                status = json.optString("status");
            }
        }
    }
}

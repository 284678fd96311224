/*
 * Serializable model of one lesson in the general-practice list, built from a lesson JSON object.
 * It holds the basic fields, an optional LessonStory, the knowledge points and an optional
 * general-practice summary. Unlike CourseLesson, the summary's show flag comes from the caller
 * rather than from the lesson JSON. Nested parts stay null when their keys are missing.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveLesson implements Serializable {

    public int lessonId;
    public String lessonName;
    public int star;
    public int status;
    public String duration;
    public List<KnowledgePoint> knowledgePoints;
    public LessonGeneralInfo general;
    public LessonStory story;

    public static class LessonGeneralInfo implements Serializable {
        public int marking; //是否点评
        public int done; //是否完成
        public boolean show; //是否显示
        public int star;
        public int locked; //是否锁定
    }

    /**
     * The short story made from the lesson; modifyFlag 1 means a teacher touches it up, and
     * modifyStatus 0 means that is still going on.
     */
    public static class LessonStory implements Serializable {
        /**
         * True only when the JSON value "generated" is exactly 1.
         */
        public boolean generated;
        public int star;
        public int modifyFlag;
        public int modifyStatus;

        /**
         * Missing keys read as 0, so generated is false and the other fields are 0.
         */
        public LessonStory(JSONObject jsonObject) {
            this.generated = jsonObject.optInt("generated") == 1;
            this.star = jsonObject.optInt("star");
            this.modifyFlag = jsonObject.optInt("modifyFlag");
            this.modifyStatus = jsonObject.optInt("modifyStatus");
        }
    }

    public static class KnowledgePoint implements Serializable {
        public int id;
        public String name;
        public boolean done; //是否学习
        public int star;
    }

    /**
     * showGeneralPractice is copied into general.show, and only when a general object exists.
     * jsonObject must not be null.
     */
    public LiveLesson(JSONObject jsonObject, boolean showGeneralPractice) {
        this.lessonId = jsonObject.optInt("id");
        this.lessonName = jsonObject.optString("name");
        this.star = jsonObject.optInt("star");
        this.status = jsonObject.optInt("status");
        this.duration = jsonObject.optString("lessonDuration");

        // The story field stays null when the lesson has no "story" object.
        JSONObject storyObject = jsonObject.optJSONObject("story");
        if (storyObject != null) {
            story = new LessonStory(storyObject);
        }

        // knowledgePoints stays null when there is no knows array, and it is empty when the array
        // is empty.
        JSONArray knowsArray = jsonObject.optJSONArray("knows");
        if (knowsArray != null) {
            knowledgePoints = new ArrayList<>();
            int size = knowsArray.length();
            for (int i = 0; i < size; i++) {
                // Each knows entry must be a JSON object, because the result is used without a
                // null check.
                JSONObject knowObject = knowsArray.optJSONObject(i);
                KnowledgePoint knowledgePoint = new KnowledgePoint();
                knowledgePoint.star = knowObject.optInt("star");
                knowledgePoint.name = knowObject.optString("name");
                knowledgePoint.id = knowObject.optInt("id");
                // Only isDone equal to 1 counts as learned; any other value, including a missing
                // key, gives false.
                knowledgePoint.done = knowObject.optInt("isDone") == 1;

                knowledgePoints.add(knowledgePoint);
            }
        }

        JSONObject generalObject = jsonObject.optJSONObject("general");
        if (generalObject != null) {
            general = new LessonGeneralInfo();
            general.show = showGeneralPractice;
            general.marking = generalObject.optInt("isMarking");
            general.done = generalObject.optInt("isDone");
            general.star = generalObject.optInt("star");
            general.locked = generalObject.optInt("isLock");
        }
    }

    /**
     * Empty lesson, with every field at its Java default.
     */
    public LiveLesson() {

    }
}

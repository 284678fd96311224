/*
 * Serializable model of one lesson in the course list, built from a lesson JSON object. The scalar
 * fields are read with opt defaults. The story, the daily-exercise results and the
 * general-practice summary are optional and stay null when their JSON key is missing.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseLesson implements Serializable {
    public int lessonId;
    public String lessonName;
    public int star;
    public int status;
    public String duration;
    public String comment;//点评

    /**
     * Entries that are not JSON objects are skipped, so positions in this list can shift against
     * the source array; the daily-exercise rows pick their titles by position.
     */
    public List<DailyExercise> dailyExercises;
    public CourseGeneralInfo   general;
    public LiveLesson.LessonStory story;

    /**
     * General-practice summary. show is true only when isShow equals 1, while the other flags keep
     * the raw ints.
     */
    public static class CourseGeneralInfo implements Serializable {
        public int     marking; //是否点评
        public int     done; //是否完成
        public boolean show; //是否显示
        public int     star;
        public int     locked; //是否锁定
    }

    /**
     * jsonObject must not be null. Each read uses opt, so a missing key gives 0 or an empty
     * string.
     */
    public CourseLesson(JSONObject jsonObject) {
        this.lessonId = jsonObject.optInt("id");
        this.lessonName = jsonObject.optString("name");
        this.star = jsonObject.optInt("star");
        this.status = jsonObject.optInt("status");
        this.duration = jsonObject.optString("lessonDuration");
        this.comment = jsonObject.optString("comment");

        // The story field stays null when the lesson has no "story" object.
        JSONObject storyObject = jsonObject.optJSONObject("story");
        if (storyObject != null) {
            story = new LiveLesson.LessonStory(storyObject);
        }

        JSONArray dailyArray = jsonObject.optJSONArray("dailyExercise");
        if (dailyArray != null) {
            dailyExercises = new ArrayList<>();
            int size = dailyArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject dailyObject = dailyArray.optJSONObject(i);
                if (dailyObject != null) {
                    DailyExercise exercise = new DailyExercise();
                    exercise.status = dailyObject.optInt("status");
                    exercise.rightRate = dailyObject.optInt("rightRate");
                    dailyExercises.add(exercise);
                }
            }
        }

        JSONObject generalObject = jsonObject.optJSONObject("general");
        if (generalObject != null) {
            general = new CourseGeneralInfo();
            general.show = generalObject.optInt("isShow") == 1;
            general.marking = generalObject.optInt("isMarking");
            general.done = generalObject.optInt("isDone");
            general.star = generalObject.optInt("star");
            general.locked = generalObject.optInt("isLock");
        }
    }

    /**
     * Leaves every field at its Java default, with the nested parts null.
     */
    public CourseLesson() {

    }

}

/*
 * Parses one grade's live-course list: the grade number and name, plus a course entry for each
 * JSON object in the course array.
 */
package cn.cyvorio.rc.parent.modules.learnpark.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveGradeList {
    public String gradeName;
    public int grade;
    public List<GradeCourse> courses;

    public LiveGradeList(JSONObject jsonObject) {
        this.gradeName = jsonObject.optString("gradeName");
        this.grade = jsonObject.optInt("grade");
        // courses is always created, so it is empty rather than null when the course array is
        // missing or holds no objects.
        this.courses = new ArrayList<>();
        JSONArray courseArray = jsonObject.optJSONArray("course");
        if(courseArray != null) {
            int len = courseArray.length();
            for(int i=0; i<len; i++) {
                JSONObject courseObj = courseArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so courses can be shorter than
                // the array; for example, [obj, 5, obj] gives two courses.
                if (courseObj != null) {
                    GradeCourse gradeCourse = new GradeCourse(courseObj);
                    this.courses.add(gradeCourse);
                }
            }
        }
    }

    /**
     * One course in the grade list. tryType is kept as the raw integer, and every absent key reads
     * as an empty string or 0.
     */
    public static class GradeCourse {
        public String name;//课程名称
        public String introPicUrl;
        public String category;
        public int tryType;
        public String courseDate;
        public String goBuyUrl;
        public String coursePicUrl;
        public String courseId;

        public GradeCourse(JSONObject jsonObject) {
            this.introPicUrl = jsonObject.optString("introPic");
            this.category = jsonObject.optString("category");
            this.tryType = jsonObject.optInt("tryType");
            this.courseDate = jsonObject.optString("courseDate");
            this.goBuyUrl = jsonObject.optString("goBuyUrl");
            this.coursePicUrl = jsonObject.optString("coursePic");
            this.name = jsonObject.optString("name");
            this.courseId = jsonObject.optString("courseId");
        }
    }
}

package cn.cyvorio.rc.parent.modules.learnpark.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The live-class strip of the course list (viewType 4): one row holding every featured course.
 */
public class LiveClassGroupItem extends ListItem {
    public List<LiveGradeList.GradeCourse> courses;

    /**
     * courses stays null when the array is null; non-object entries are skipped.
     */
    public LiveClassGroupItem(JSONArray jsonArray) {
        viewType = 4;
        if (jsonArray != null) {
            courses = new ArrayList<>();
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                // optJSONObject gives null for non-objects, so [ {...}, 5, null ] yields one
                // course.
                JSONObject courseObj = jsonArray.optJSONObject(i);
                if (courseObj != null) {
                    courses.add(new LiveGradeList.GradeCourse(courseObj));
                }
            }
        }
    }
}

/*
 * Network result for the course list. After the base parse it reads url from the data object and
 * turns each lessonList entry, in order, into a CourseLesson.
 */
package cn.cyvorio.rc.parent.modules.liveClass.response;

import cn.cyvorio.rc.parent.modules.liveClass.bean.CourseLesson;
import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseListResponse extends NetResult {

    public String url;

    public List<CourseLesson> lessons;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            url = dataObject.optString("url");

            JSONArray lessonListArray = dataObject.optJSONArray("lessonList");
            // lessons stays null when data or lessonList is missing, and it is empty for an empty
            // array. Each entry must be an object, because CourseLesson needs a non-null JSON
            // object.
            if (lessonListArray != null) {
                lessons = new ArrayList<>();
                int lessonCount = lessonListArray.length();
                for (int i = 0; i < lessonCount; i++) {
                    JSONObject lessonObject = lessonListArray.optJSONObject(i);
                    CourseLesson lesson = new CourseLesson(lessonObject);
                    lessons.add(lesson);
                }
            }
        }
    }
}

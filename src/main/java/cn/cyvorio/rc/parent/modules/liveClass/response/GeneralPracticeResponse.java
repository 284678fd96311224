/*
 * Network result for the general-practice lessons. It reads url and the show flag from data, then
 * builds one LiveLesson per lessonList entry, passing the flag down so that every lesson's summary
 * carries it.
 */
package cn.cyvorio.rc.parent.modules.liveClass.response;

import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveLesson;
import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeneralPracticeResponse extends NetResult {

    public List<LiveLesson> lessons;
    public String           url;
    public boolean showGeneralPractice;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            url = dataObject.optString("url");
            // This is read before the lessons are built because each LiveLesson copies it at
            // construction. Only the value 1 means show.
            showGeneralPractice = dataObject.optInt("isShowGeneralPractice") == 1;
            JSONArray lessonListArray = dataObject.optJSONArray("lessonList");
            // lessons stays null when the array is missing.
            if (lessonListArray != null) {
                lessons = new ArrayList<>();
                int lessonCount = lessonListArray.length();

                for (int i = 0; i < lessonCount; i++) {
                    JSONObject lessonObject = lessonListArray.optJSONObject(i);
                    LiveLesson lesson = new LiveLesson(lessonObject, showGeneralPractice);
                    lessons.add(lesson);
                }
            }
        }
    }
}

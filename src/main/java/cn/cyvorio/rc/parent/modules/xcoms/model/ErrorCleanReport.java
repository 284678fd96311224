/*
 * Parses a wrong-question report into summary averages and counts, a hasMore paging flag and one
 * ErrorCleanItem per object in data.list. items is recreated on each parse and left empty when
 * "data" or "list" is missing.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ErrorCleanReport extends NetResult {
    public static class ErrorCleanItem {
        public String logId; //错题记录ID
        public String note; // 错题记录描述
        public int rightRate; // 正确率
        public String studyName; // 作业名字
        public String url;
        public long addTime;

        public ErrorCleanItem(JSONObject json) {
            logId = json.optString("logId");
            note = json.optString("note");
            // The rate may arrive with a fraction and is rounded to the nearest int, e.g. 66.5
            // becomes 67; a missing key gives NaN, and Math.round(NaN) yields 0.
            rightRate = (int)Math.round(json.optDouble("rightRate"));
            studyName = json.optString("studyName");
            url = json.optString("url");
            addTime = json.optLong("addTime");
        }
    }


    public String studentName;
    public int rightRateAverage;
    public int homeworkMatchNum;
    public int pkNum;
    public int errorCleanNum;
    public boolean hasMore;

    public List<ErrorCleanItem> items;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        items = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            studentName = data.optString("studentName");
            rightRateAverage = data.optInt("rightRateAverage");
            homeworkMatchNum = data.optInt("homeworkMatchNum");
            // The server key is the uppercase "PKNum", unlike the camel-case field it fills.
            pkNum = data.optInt("PKNum");
            errorCleanNum = data.optInt("errorCleanNum");
            hasMore = data.optBoolean("hasMore");

            JSONArray array = data.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.optJSONObject(i);
                    if (itemJson != null) {
                        items.add(new ErrorCleanItem(itemJson));
                    }
                }
            }
        }
    }
}

/*
 * Parses a behavior-score response into summary counts, a hasMore paging flag and one BehaviorItem
 * per record. parse lets NetResult handle the common envelope first, then reads the nested "data"
 * object and walks its "list" array to build the records.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行为积分
 */
public class BehaviorScore extends NetResult {

    /**
     * One behavior record, built only from a non-null JSON object, so a missing key gives 0 or an
     * empty string rather than an exception.
     */
    public static class BehaviorItem {
        public String behaviourId; //行为Id
        public String tagName; // 行为标签名
        public String tagIcon; // 行为图标
        public int tagScore; // 行为分值：正为正分；负为负分
        public long addTime; // 行为添加时间
        public int isAllStudent; //标签信息：isAllStudent=1 表示给该班级全体学生添加的积分；isAllStudent=0 表示给单个学生添加的积分
        public String teacherName;// 给积分的老师名称

        public BehaviorItem(JSONObject json) {
            behaviourId = json.optString("behaviourId");
            tagName = json.optString("tagName");
            tagIcon = json.optString("tagIcon");
            tagScore = json.optInt("tagScore");
            addTime = json.optLong("addTime");
            isAllStudent = json.optInt("isAllStudent");
            teacherName = json.optString("teacherName");
        }
    }

    public String studentName;
    public int totalScore;
    public int negativeScore;
    public int positiveScore;
    public int positiveRate;

    public boolean hasMore;

    public List<BehaviorItem> items;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // items is replaced on every parse and stays empty, not null, when "data" or "list" is
        // missing, so callers can iterate it without a null check.
        items = new ArrayList<>();
        JSONObject data = json.optJSONObject("data");
        if (data != null) {
            studentName = data.optString("studentName");
            totalScore = data.optInt("totalScore");
            negativeScore = data.optInt("negativeScore");
            positiveScore = data.optInt("positiveScore");
            positiveRate = data.optInt("positiveRate");
            hasMore = data.optBoolean("hasMore");

            JSONArray array = data.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so items.size() can be
                    // smaller than the array length.
                    if (itemJson != null) {
                        items.add(new BehaviorItem(itemJson));
                    }
                }
            }
        }
    }
}

/*
 * Parses accuracy statistics: totals and an average from "data", then section accuracies grouped
 * by level. Each levelList entry contributes its "letter" as the map key and a list of SectionRate
 * built from its own nested "data" array.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RateStatistics extends NetResult {

    public static class SectionRate{
        public String sectionId;
        public String sectionName;
        public int rightRate;

        public SectionRate(JSONObject json) {
            sectionId = json.optString("courseSectionID");
            sectionName = json.optString("sectionName");
            rightRate = json.optInt("rightRate");
        }
    }

    public int totalSectionCount;
    public int totalQuestionCount;
    public int avgRate;
    public String grade;

    /**
     * A HashMap keeps no order, so iterating it does not follow the order of the levels in
     * levelList.
     */
    public HashMap<String,List<SectionRate>> levelMap;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        levelMap = new HashMap<>();
        if (data != null) {
            totalSectionCount = data.optInt("totalSectionCount");
            // The field names differ from the keys: totalTimuCount fills totalQuestionCount and
            // avgRateCount fills avgRate.
            totalQuestionCount = data.optInt("totalTimuCount");
            avgRate = data.optInt("avgRateCount");
            grade = data.optString("grade");

            JSONArray levelsArr = data.optJSONArray("levelList");
            if (levelsArr != null) {
                for (int i = 0; i < levelsArr.length(); i++) {
                    JSONObject levelJson = levelsArr.optJSONObject(i);
                    if (levelJson != null) {
                        String levelName = levelJson.optString("letter");
                        JSONArray sectionArray = levelJson.optJSONArray("data");
                        List<SectionRate> sectionList = new ArrayList<>();
                        // The list is put into the map before it is filled, and later adds appear
                        // through the same reference. A level without a data array still maps to
                        // an empty list, and a repeated letter replaces the earlier level's list.
                        levelMap.put(levelName,sectionList);

                        if (null != sectionArray) {
                            for (int j = 0; j < sectionArray.length();j++) {
                                JSONObject sectionJson = sectionArray.optJSONObject(j);
                                if (null != sectionJson) {
                                    sectionList.add(new SectionRate(sectionJson));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Builds one course card row (view type 1) from a course JSON object, tagging it with the id and
 * name of the group it was listed under.
 */
package cn.cyvorio.rc.parent.modules.learnpark.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseGroupItem extends ListItem {
    public String title;
    public int subject;
    public String startDate;
    public String endDate;
    public int minPrice;
    public int maxPrice;
    public int classCount;
    public String detailListUrl;
    public List<String> avatarUrls;

    /**
     * jsonObject must be non-null. Absent keys give empty strings or 0 through the opt readers;
     * for example, no minPrice key means minPrice is 0.
     */
    public CourseGroupItem (int groupId, String groupName, JSONObject jsonObject) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.viewType = 1;
        this.title = jsonObject.optString("title");
        this.subject = jsonObject.optInt("subject");
        this.startDate = jsonObject.optString("startDate");
        this.endDate = jsonObject.optString("endDate");
        this.minPrice = jsonObject.optInt("minPrice");
        this.maxPrice = jsonObject.optInt("maxPrice");
        this.classCount = jsonObject.optInt("classCount");
        this.detailListUrl = jsonObject.optString("detailListUrl");
        JSONArray avatars = jsonObject.optJSONArray("avatarList");
        // avatarUrls stays null when avatarList is absent, and is an empty list when the array is
        // empty.
        if(avatars != null) {
            this.avatarUrls = new ArrayList<>();
            int len = avatars.length();
            for(int i=0; i<len; i++) {
                String url = avatars.optString(i);
                this.avatarUrls.add(url);
            }
        }
    }

    public int groupId;
    public String groupName;

}

/*
 * Holds one survey choice: its order label, title, optional image url, vote count, percent and
 * voter list read from JSON. The remaining fields are filled by the caller or by taps: limits and
 * lock state copied from the header, plus the selected and answered flags.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResearchOption extends ResearchItem {

    public String order;
    public String title;
    /**
     * Null when the JSON has no userList array.
     */
    public List<UserInfo> voters;
    public String url;
    public int count;
    public int percent;
    public int maxChoices;
    public long endTime;

    public boolean showResult;
    public boolean selected = false;
    public boolean answered = false;
    public boolean locked = false;

    public ResearchOption(JSONObject data) {
        super();
        type = 1;
        if (data != null) {
            order = data.optString("option");
            title = data.optString("title");
            url = data.optString("url");
            count = data.optInt("num");
            percent = data.optInt("percent");
            JSONArray userListArray = data.optJSONArray("userList");
            if (userListArray != null) {
                int len = userListArray.length();
                voters = new ArrayList<UserInfo>();
                // A null entry still adds a UserInfo whose fields stay null.
                for (int i = 0; i < len; i++) {
                    JSONObject userData = userListArray.optJSONObject(i);
                    UserInfo userInfo = new UserInfo(userData);
                    voters.add(userInfo);
                }
            }
        }
    }
}

/*
 * Holds one activity banner parsed from a JSON object as a list item; a null object leaves every
 * field at its default, and a missing key becomes an empty string through optString.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import cn.cyvorio.rc.parent.modules.learnpark.models.ListItem;

import org.json.JSONObject;

public class ActivityBanner extends ListItem {

    public String picUrl;
    public String title;
    public String linkUrl;
    public String activityId;
    /** Whether this banner is the one shown as selected. */
    public boolean selected;

    public ActivityBanner(JSONObject json) {
        if (json != null) {
            picUrl = json.optString("pic");
            title = json.optString("title");
            linkUrl = json.optString("url");
            activityId = json.optString("activityId");
        }
    }
}

/*
 * Holds a voter's name and photo from one JSON object; a null object leaves both null.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

import org.json.JSONObject;

public class UserInfo {
    public String name;
    public String photo;

    public UserInfo(JSONObject data) {
        if (data != null) {
            name = data.optString("name");
            photo = data.optString("photo");
        }
    }
}

/*
 * Parses the signed-in account reply. "data.userInfo" is copied field by field into a UserItem,
 * and each "data.menu" entry becomes a MenuItem appended to menu. Both containers are created in
 * the constructor, so callers can read them before parse and parse fills them in place.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoResponse extends NetResult {

    public UserItem userInfo;

    public ArrayList<MenuItem> menu;

    public UserInfoResponse() {
        userInfo = new UserItem();
        menu = new ArrayList<>();
    }


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // parse requires the reply to contain both a "data" object and its "userInfo" object,
        // because both are used directly.
        JSONObject object = data.optJSONObject("userInfo");
        userInfo.userName = object.optString("userName");
        userInfo.studentName = object.optString("studentName");
        userInfo.existStudent = object.optBoolean("existStudent");
        userInfo.hasbindStudent = object.optBoolean("hasbindStudent");
        userInfo.headPhoto = object.optString("headPhoto");
        userInfo.mobile = object.optString("mobile");
        // The JSON keys spell ID in capitals ("parentID", "userID", and "extID" below), while the
        // fields use Id.
        userInfo.parentId = object.optString("parentID");
        userInfo.userId = object.optString("userID");
        userInfo.sex = object.optString("sex");
        // A missing role becomes -1 rather than 0, which keeps "absent" apart from any role code.
        userInfo.role = object.optInt("role", -1);
        userInfo.token = object.optString("token");
        JSONArray menuArray = data.optJSONArray("menu");
        // Entries are appended to the list made in the constructor, so parsing twice on one
        // instance repeats the menu.
        if (menuArray != null && menuArray.length() > 0){
            MenuItem menuItem;
            for (int i = 0; i < menuArray.length(); i++) {
                JSONObject object1 = menuArray.optJSONObject(i);
                menuItem = new MenuItem();
                menuItem.extId = object1.optString("extID");
                menuItem.title = object1.optString("title");
                menuItem.txt = object1.optString("txt");
                // hasNew is kept as the raw string, not converted to a boolean.
                menuItem.hasNew = object1.optString("hasNew");
                menuItem.url = object1.optString("url");
                menuItem.icon = object1.optString("icon");
                menu.add(menuItem);
            }
        }

    }

    public static class MenuItem implements Serializable {

        public String extId, title, txt, hasNew, url, icon;

        public MenuItem() {

        }
    }
}

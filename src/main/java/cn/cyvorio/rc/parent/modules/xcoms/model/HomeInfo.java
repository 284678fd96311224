/*
 * Parses the parent home page into optional parent and child profiles, an award status, the latest
 * homework summary, a link and a message list. Each nested object is created only when its JSON
 * object exists, so those fields otherwise stay null. The outer and nested classes implement
 * Serializable, so Java serialization of a result also needs every non-transient field type,
 * ProfileInfo included, to be serializable.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.cyvorio.rc.parent.model.ProfileInfo;

public class HomeInfo extends NetResult implements Serializable {

    public static class Person implements Serializable {
        public String name;
        public String headPhoto;
    }

    public static class Award implements Serializable{
        public int status;
        public int awardCount;
    }

    public static class RecentHomework implements Serializable {
        public int rightRate;
        public int wrongCount;
        public String homeworkId;
    }

    public List<ProfileInfo> messages;

    public Person parent;
    public Person children;
    public Award award;
    public RecentHomework recentHomework;
    public String url;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (null != data) {
            JSONObject parentJson = data.optJSONObject("parent");
            if (null != parentJson) {
                parent = new Person();
                parent.headPhoto = parentJson.optString("headPhoto");
                parent.name = parentJson.optString("name");
            }

            JSONObject childrenJson = data.optJSONObject("children");
            if (null != childrenJson) {
                children = new Person();
                children.headPhoto = childrenJson.optString("headPhoto");
                children.name = childrenJson.optString("name");
            }

            JSONObject awardJson = data.optJSONObject("award");
            if (null != awardJson) {
                award = new Award();
                award.status = awardJson.optInt("status");
                award.awardCount = awardJson.optInt("awardCount",0);
            }

            JSONObject recentHomeworkJson = data.optJSONObject("recentHomework");
            if (null != recentHomeworkJson) {
                recentHomework = new RecentHomework();
                recentHomework.rightRate = recentHomeworkJson.optInt("rightRate");
                recentHomework.wrongCount = recentHomeworkJson.optInt("wrongCount");
                recentHomework.homeworkId = recentHomeworkJson.optString("homeworkId");
            }

            // url becomes an empty string, not null, when the key is absent.
            url = data.optString("url");

            JSONArray messageArray = data.optJSONArray("list");
            // messages is created even when "list" is missing, so it is empty rather than null in
            // that case; without "data" it stays null.
            messages = new ArrayList<>();
            if (null != messageArray) {
                for (int i = 0; i < messageArray.length(); i++) {
                    JSONObject messageJson = messageArray.optJSONObject(i);
                    ProfileInfo parentInfo = new ProfileInfo();
                    //{"icon":"xxx","title":"xxx","subTitle":"xxx","createTime":"xxx","type":1,"toUrl":"xxx","insideType":"xxx"}
                    parentInfo.name = messageJson.optString("icon");
                    parentInfo.lastSyncTime = messageJson.optLong("createTime");
                    parentInfo.vip = messageJson.optBoolean("hasNew");
                    parentInfo.school = messageJson.optString("subTitle");
                    parentInfo.nickname = messageJson.optString("title");
                    parentInfo.level = messageJson.optInt("type");
                    parentInfo.age = messageJson.optInt("insideType");
                    parentInfo.gender = messageJson.optInt("testReportStatus");
                    parentInfo.avatar = messageJson.optString("testReportUrl");
                    parentInfo.email = messageJson.optString("testReportDesc");
                    parentInfo.address = messageJson.optString("toUrl");
                    messages.add(parentInfo);
                }
            }
        }
    }
}

/*
 * Holds one push message as read from its JSON payload; it is Serializable so PushNotifier can put
 * it into the notification's intent as the "pushItem" extra.
 */
package cn.cyvorio.rc.parent.modules.xcoms.push;

import java.io.Serializable;

import org.json.JSONObject;

public class PushInfo implements Serializable {

    public int msgType;
    public String headPhoto;
    public String title;
    public String content;
    public String webTitle;
    public String webUrl;
    public String homeworkId;
    public int type;    // 转换后
    public int time;

    /**
     * Missing keys become 0 or the empty string through optInt and optString; the homework id is
     * read from the key "homeworkID".
     */
    public PushInfo(JSONObject jsonObject) {
        msgType = jsonObject.optInt("msgType");
        headPhoto = jsonObject.optString("headPhoto");
        title = jsonObject.optString("title");
        content = jsonObject.optString("content");
        webTitle = jsonObject.optString("webTitle");
        webUrl = jsonObject.optString("webUrl");
        time = jsonObject.optInt("time");
        homeworkId = jsonObject.optString("homeworkID");
        type = convertType(msgType);
    }

    /**
     * Maps known server msgType codes to local type values, e.g. 22 gives 4 and 29 gives 1; any
     * other code passes through unchanged, so an incoming 4 also yields 4.
     */
    private int convertType(int msgType) {
        if (22 == msgType) {
            return 4;
        } else if (20 == msgType) {
            return 2;
        } else if (15 == msgType) {
            return 5;
        } else if (23 == msgType) {
            return 3;
        } else if (29 == msgType) {
            return 1;
        }else if (31 == msgType) {
            return 6;
        }else if (32 == msgType) {
            return 7;
        }
        return msgType;
    }

    @Override
    public String toString() {
        return "PushInfo [msgType" + msgType + ", title=" + title + ", content=" + content + ", webTitle=" + webTitle
                + ", webUrl=" + webUrl + ", time=" + time + ", homeworkId=" + homeworkId + ", type=" + type;
    }
}

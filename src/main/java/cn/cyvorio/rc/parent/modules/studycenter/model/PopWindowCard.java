/*
 * Parses a pop-up card with share text, image, target URL and time limits from JSON. The
 * constructor converts every second-based time to milliseconds.
 */
package cn.cyvorio.rc.parent.modules.studycenter.model;

import org.json.JSONObject;

public class PopWindowCard extends StudyItemBase {
    public int popWindowId;

    /**
     *	分享标题
     */
    public String shareTitle;

    /**
     * 	分享描述
     */
    public String shareDesc;
    /**
     * 	限制时间
     */
    public long limitTime;

    /**
     * 	图片地址
     */
    public String pic;
    /**
     * 	跳转地址
     */
    public String url;


    public PopWindowCard() {
    }

    public PopWindowCard(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Every card parsed from JSON gets id -1 regardless of its input. The empty
            // constructor, or a null object, leaves it at 0.
            id = -1;
            cardType = jsonObject.optInt("cardType");

            popWindowId = jsonObject.optInt("popWindowId");

            shareTitle = jsonObject.optString("shareTitle");

            shareDesc = jsonObject.optString("shareDesc");

            // Seconds are multiplied by 1000 here, so a missing key stays 0.
            limitTime = jsonObject.optLong("limitTime")*1000;

            pic = jsonObject.optString("pic");

            url = jsonObject.optString("url");

            startTime = jsonObject.optLong("startTime")*1000;

            putTimestamp = jsonObject.optLong("putTimestamp")*1000;

            finishTimestamp = jsonObject.optLong("finishTimestamp")*1000;
        }
    }
}

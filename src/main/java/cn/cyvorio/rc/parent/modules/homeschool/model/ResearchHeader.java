/*
 * Reads the survey header fields from the response's data object; a null object leaves every field
 * at its default and text null. Times are scaled from seconds to milliseconds, so a missing
 * endTime becomes 0. It keeps the inherited type of 0, while options set 1.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

import org.json.JSONObject;

public class ResearchHeader extends ResearchItem {
    public MessageContent text;
    public String noticeId;
    public String headUrl;
    public String issuer;
    public long startTime;
    public long endTime;
    public boolean shown;
    public boolean multiChoice;
    public String className;
    public int maxChoices;
    public int totalCount;

    public ResearchHeader(JSONObject data) {
        super();
        if (data != null) {
            noticeId = data.optString("noticeId");
            issuer = data.optString("issuer");
            headUrl = data.optString("headUrl");
            String content = data.optString("text");
            this.text = new MessageContent(content);
            startTime = data.optLong("startTime") * 1000;
            endTime = data.optLong("endTime", 0) * 1000;
            multiChoice = data.optInt("type") == 1;
            maxChoices = data.optInt("num", 0);
            shown = data.optInt("show") == 1;
            className = data.optString("className");
        }
    }
}

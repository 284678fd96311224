/*
 * Parses a single-notice response into flat public fields, the same notice fields that
 * NoticeDetailResult.NoticeInfo reads. Nothing is set when the response has no data object.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class NoticeResult extends NetResult {
    public MessageContent content;
    public String teacherName;
    public long startTime;
    public long endTime;
    public String headPic;
    public String className;
    public String noticeId;
    public boolean finished;

    @Override
    public void parse(JSONObject result) {
        super.parse(result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            if (null != data) {
                String message = data.optString("message");
                noticeId = data.optString("noticeId");
                content = new MessageContent(message);
                this.headPic = data.optString("headPic");
                this.teacherName = data.optString("teacherName");
                // Times arrive in seconds and are scaled to milliseconds; a missing key gives 0.
                startTime = data.optLong("startTime") * 1000;
                endTime = data.optLong("endTime") * 1000;
                className = data.optString("className");
                // Only isFinish equal to 1 marks the notice finished.
                finished = data.optInt("isFinish") == 1 ? true : false;
            }
        }
    }
}

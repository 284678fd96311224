/*
 * Parses a notice detail response into one flat list of rows: the notice itself first, then one
 * reply row per commitList entry, in server order. NoticeInfo and ReplyItem each read their own
 * JSON object and set type to 0 or 1 so the list can tell them apart. parse fills items and notice
 * only when the response has a data object; otherwise both stay null.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class NoticeDetailResult extends NetResult {
    public List<ListItem> items;
    public NoticeInfo notice;

    @Override
    public void parse(JSONObject result) {
        super.parse(result);
        JSONObject data = result.optJSONObject("data");
        JSONObject jsonObject;
        JSONArray jsonArray;
        int len;
        if (null != data) {
            items = new ArrayList<ListItem>();
            jsonObject = data.optJSONObject("info");
            if (null != jsonObject) {
                notice = new NoticeInfo(jsonObject);
                items.add(notice);
            }
            if (data.has("commitList")) {
                jsonArray = data.optJSONArray("commitList");
                len = jsonArray.length();
                if (len > 0) {
                    // noReplies is set only when commitList is present; without that key it keeps
                    // its default of false.
                    notice.noReplies = false;
                } else {
                    notice.noReplies = true;
                }
                // Each reply's content string is parsed again by MessageContent, so it may be JSON
                // or plain text.
                for (int i = 0; i < len; i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    items.add(new ReplyItem(jsonObject));
                }
            }
        }
    }

    public class ReplyItem extends ListItem {
        public String parentName;
        public String headPic;
        public MessageContent content;
        public long createTime;
        public String oralId;
        public boolean self;

        public ReplyItem(JSONObject data) {
            this.type = 1;
            this.parentName = data.optString("parentName");
            this.headPic = data.optString("headPic");
            String content = data.optString("content");
            this.content = new MessageContent(content);
            // createTime is kept as sent, unlike the notice times, which are scaled to
            // milliseconds.
            createTime = data.optLong("createTime");
            oralId = data.optString("oralId");
            // Only isSelf equal to 1 marks the viewer's own reply; a missing key reads as 0.
            self = data.optInt("isSelf") == 1 ? true : false;
        }
    }

    public class NoticeInfo extends ListItem {
        public String noticeId;
        public String headPic;
        public MessageContent content;
        public long startTime;
        public long endTime;
        public String teacherName;
        public String className;
        public boolean finished;
        public boolean multiChoice;
        public boolean shown;
        public boolean noReplies = false;
        public boolean committed;
        /**
         * Answers are pictures when true, recordings otherwise.
         */
        public boolean imageMode;

        public NoticeInfo(JSONObject data) {
            type = 0;
            noticeId = data.optString("noticeId");
            String message = data.optString("message");
            this.content = new MessageContent(message);
            // Start and end times arrive in seconds and are stored in milliseconds; a missing
            // value gives 0.
            startTime = data.optLong("startTime") * 1000;
            endTime = data.optLong("endTime") * 1000;
            className = data.optString("className");
            // multiChoice comes from the server's type key, not from this row's own type field.
            multiChoice = data.optInt("type") == 1;
            headPic = data.optString("headPic");
            teacherName = data.optString("teacherName");
            finished = data.optInt("isFinish") == 1;
            committed = data.optInt("isCommit") == 1;
            shown = data.optInt("isShow") == 1;
            imageMode = data.optInt("imageMode") == 1;
        }

    }

}

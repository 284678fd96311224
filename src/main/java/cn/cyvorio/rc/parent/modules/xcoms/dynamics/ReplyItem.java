/*
 * Holds one comment or reply on a feed post, either created empty or filled from a JSON object.
 * The JSON constructor uses opt getters throughout, so absent keys leave empty strings, zeros or
 * false.
 */
package cn.cyvorio.rc.parent.modules.xcoms.dynamics;

import java.io.Serializable;

import org.json.JSONObject;

import com.solsabex.framework.database.BaseItem;

public class ReplyItem extends BaseItem implements Serializable {
    public long fragmentId;
    public String content;
    public long addTime;
    public String fromUserName;
    public String toUserName;
    public boolean isAuthor = false;
    public String headPhoto;
    public int type;
    public String fragmentPicture;
    public String fragmentContent;
    public String videoPicture;
    public String replyContent;
    public int deleteLevel;

    /**
     * Leaves every field at its default for callers that fill the fields in themselves.
     */
    public ReplyItem() {

    }

    public ReplyItem(JSONObject jsonObject) {
        // The reply id becomes the base item id, and fragmentId links the reply to its post.
        setId(jsonObject.optInt("replyId"));
        fragmentId = jsonObject.optLong("fragmentId");
        content = jsonObject.optString("content");
        addTime = jsonObject.optLong("addTime");
        fromUserName = jsonObject.optString("fromUserName");
        toUserName = jsonObject.optString("toUserName");
        isAuthor = jsonObject.optBoolean("isAuthor");
        headPhoto = jsonObject.optString("headPhoto");
        type = jsonObject.optInt("type");
        fragmentPicture = jsonObject.optString("fragmentPicture");
        fragmentContent = jsonObject.optString("fragmentContent");
        videoPicture = jsonObject.optString("videoPicture");
        replyContent = jsonObject.optString("replyContent");
        deleteLevel = jsonObject.optInt("deleteLevel");
    }
}

/*
 * Holds one class feed post built from a JSON object, with its text, picture, optional video,
 * counters and the comments shown under it. The constructor reads every field with opt getters, so
 * missing keys yield empty strings, zeros or false instead of exceptions. Each object entry of the
 * comments array becomes a ReplyItem.
 */
package cn.cyvorio.rc.parent.modules.xcoms.dynamics;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solsabex.framework.database.BaseItem;

public class ClassFeed extends BaseItem implements Serializable {
    public String classId;
    public String className;
    public String teacherId;
    public String picture; // 图片
    public int pictureWidth; // 图片宽度
    public int pictureHeight; // 图片高度
    public String content; // 文字
    public int prizeNum; // 鲜花数
    public int commentNum; // 评论数
    public long addTime; // 添加时间
    public String authorUserName; // 作者名字
    public String authorHeadPhoto; // 作者头像
    public String video; // 视频
    public String videoPicture; // 视频的封面图
    public int videoLength; // 视频时长
    public boolean liked = false; // 是否点赞
    public boolean hasVideo; // 是否有视频
    /**
     * This flag is not read from JSON, so it starts false.
     */
    public boolean flagged = false;
    public List<ReplyItem> comments; // 评论列表


    public ClassFeed(JSONObject jsonObject) {
        // The post id comes from fragmentId and is stored through the base item id.
        setId(jsonObject.optInt("fragmentId"));
        classId = jsonObject.optString("classId");
        className = jsonObject.optString("className");
        teacherId = jsonObject.optString("teacherId");
        picture = jsonObject.optString("picture");
        // Width and height default to 640 when the JSON omits them, which gives a square picture.
        pictureWidth = jsonObject.optInt("pictureWidth", 640);
        pictureHeight = jsonObject.optInt("pictureHeight", 640);
        content = jsonObject.optString("content");
        prizeNum = jsonObject.optInt("prizeNum");
        commentNum = jsonObject.optInt("commentNum");
        addTime = jsonObject.optLong("addTime");
        authorUserName = jsonObject.optString("authorUserName");
        authorHeadPhoto = jsonObject.optString("authorHeadPhoto");
        video = jsonObject.optString("video");
        videoPicture = jsonObject.optString("videoPicture");
        videoLength = jsonObject.optInt("videoTimeLength");
        liked = jsonObject.optBoolean("isLike");
        // A post counts as having video when either the cover image or the video address is
        // non-empty. For example, a cover with no video address still sets hasVideo.
        if (!TextUtils.isEmpty(videoPicture) || !TextUtils.isEmpty(video)) {
            hasVideo = true;
        } else {
            hasVideo = false;
        }
        // comments is never null after construction, and array entries that are not JSON objects
        // are skipped.
        comments = new ArrayList<>();
        JSONArray commJsonArray = jsonObject.optJSONArray("comments");
        if (commJsonArray != null) {
            for (int i = 0; i < commJsonArray.length(); i++) {
                JSONObject commJsonItem = commJsonArray.optJSONObject(i);
                if (commJsonItem != null) {
                    ReplyItem item = new ReplyItem(commJsonItem);
                    comments.add(item);
                }
            }
        }
    }

}

/*
 * Parses a like-toggle response into the current like state and count; when "data" is absent both
 * keep their defaults, false and 0.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import org.json.JSONObject;

public class LikeStatus extends NetResult {

    public boolean isLike = false;
    public int likeNum = 0;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (null != data) {
            isLike = data.optBoolean("isLike");
            likeNum = data.optInt("likeNum");
        }
    }
}

/*
 * Parses a single-feed detail response: after the NetResult envelope, the "data" object becomes
 * one ClassFeed, and detail stays null when "data" is absent.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.ClassFeed;

import org.json.JSONObject;

public class DetailInfo extends NetResult {

    public ClassFeed detail;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (null != data) {
            detail = new ClassFeed(data);
        }
    }
}

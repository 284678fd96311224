/*
 * Reads publish-limit fields from the response's "data" object; without that key, all fields keep
 * false or 0.
 */
package cn.cyvorio.rc.parent.modules.consolidate.model;

import java.io.Serializable;

import com.solsabex.framework.net.NetResult;

import org.json.JSONObject;

public class PublishLimit extends NetResult implements Serializable {

    public boolean limited;

    public int limit;

    public int limitNum;

    public int publishedToday;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json.has("data")) {
            JSONObject dataObject = json.optJSONObject("data");
            // limited is true only when "limit" is exactly 1, while limit keeps the same raw
            // value.
            limited = (dataObject.optInt("limit") == 1);
            limit = dataObject.optInt("limit");
            limitNum = dataObject.optInt("limitNum");
            // Read from the key "pubTimesToday".
            publishedToday = dataObject.optInt("pubTimesToday");
        }
    }
}

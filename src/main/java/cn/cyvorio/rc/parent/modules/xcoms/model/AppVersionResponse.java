/*
 * Parses an app version check reply. After the base class handles the envelope, the fields of the
 * "data" object are copied into public fields, and toString writes those same fields back out as a
 * JSON string. If "data" is absent, every field keeps its default of 0 or null.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import org.json.JSONObject;

/**
 * app版本相关信息
 */

public class AppVersionResponse extends NetResult {

    public int type;
    public String version;
    public String name;
    public String pubDate;
    public String newFeature;
    public String description;
    public String downloadUrl;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if(dataObj == null)
            return;

        // optInt and optString give 0 and "" for missing keys, so a data object that is present
        // but partial leaves empty strings, not null.
        type = dataObj.optInt("type");
        version = dataObj.optString("version");
        name = dataObj.optString("name");
        pubDate = dataObj.optString("pubDate");
        newFeature = dataObj.optString("newFeature");
        description = dataObj.optString("description");
        downloadUrl = dataObj.optString("downloadUrl");

    }

    @Override
    public String toString() {
        // JSONObject.put with a null value removes the key, so fields that were never parsed do
        // not appear in the output; an unparsed response prints only the type.
        JSONObject collections = new JSONObject();
        try {
            collections.put("type", type);
            collections.put("version", version);
            collections.put("name", name);
            collections.put("pubDate", pubDate);
            collections.put("newFeature", newFeature);
            collections.put("description", description);
            collections.put("downloadUrl", downloadUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collections.toString();
    }

}

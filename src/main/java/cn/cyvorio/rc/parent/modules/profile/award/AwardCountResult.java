/*
 * Reads the award count from the optional "data" object after the base parsing; when that object
 * is absent, awardCount stays 0.
 */
package cn.cyvorio.rc.parent.modules.profile.award;

import com.solsabex.framework.net.NetResult;

import org.json.JSONObject;

public class AwardCountResult extends NetResult {

    public int awardCount;

    @Override
    public void parse(JSONObject jsonObj) {
        super.parse(jsonObj);
        JSONObject data = jsonObj.optJSONObject("data");
        if (data != null) {
            awardCount = data.optInt("awardCount");
        }
    }
}

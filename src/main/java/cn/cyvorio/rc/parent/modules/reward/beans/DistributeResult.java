/*
 * Reads the awarded integral from the response's data object after the base NetResult parsing;
 * integral stays 0 when data is missing, and optInt also yields 0 for an absent or non-numeric
 * key.
 */
package cn.cyvorio.rc.parent.modules.reward.beans;

import com.solsabex.framework.net.NetResult;

import org.json.JSONObject;

/**
 * Class Name: DistributeResult.java
 * Package: cn.cyvorio.rc.parent.modules.reward.beans
 */

public class DistributeResult extends NetResult{
    public int integral;
    @Override
    public void parse(JSONObject jSONObject) {
        super.parse(jSONObject);
        JSONObject data = jSONObject.optJSONObject("data");
        if(data != null){
            this.integral = data.optInt("integral");
        }
    }
}

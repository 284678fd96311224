/*
 * Holds one award read from a JSON object with optInt and optString, so a missing key gives 0 or
 * an empty string; a null object leaves every field at its default.
 */
package cn.cyvorio.rc.parent.modules.homework.model;

import com.solsabex.framework.net.NetResult;

import org.json.JSONObject;

public class Award extends NetResult {
    public int type;
    public int value;
    public String extendValue;
    public String text;
    public String icon;

    public Award(JSONObject object){
        if(object != null) {
            type = object.optInt("type");
            value = object.optInt("value");
            extendValue = object.optString("extendValue");
            text = object.optString("text");
            icon = object.optString("icon");
        }
    }
}

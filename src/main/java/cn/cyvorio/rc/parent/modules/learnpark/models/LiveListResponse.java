/*
 * Reads data.liveList of a response into a LiveGradeList; liveList stays null when the response or
 * its data object is missing.
 */
package cn.cyvorio.rc.parent.modules.learnpark.models;

import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class LiveListResponse extends NetResult {
    public LiveGradeList liveList;

    @Override
    public void parse(JSONObject jsonObject) {
        if(jsonObject != null) {
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if(dataObj != null) {
                JSONObject listOj = dataObj.optJSONObject("liveList");
                liveList = new LiveGradeList(listOj);
            }
        }
    }
}

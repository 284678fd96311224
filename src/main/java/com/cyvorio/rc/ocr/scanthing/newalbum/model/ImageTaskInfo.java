/*
 * Runs the base NetResult parse, then copies imgId and taskId from the response's data object; a
 * missing key leaves 0.
 */
package com.cyvorio.rc.ocr.scanthing.newalbum.model;

import com.solsabex.framework.net.NetResult;

import org.json.JSONObject;

public class ImageTaskInfo extends NetResult{

    public int taskId;
    public int imgId;

    @Override
    public void parse(JSONObject result) {
        super.parse(result);
        JSONObject data = result.optJSONObject("data");
        imgId = data.optInt("imgId");
        taskId = data.optInt("taskId");
    }
}

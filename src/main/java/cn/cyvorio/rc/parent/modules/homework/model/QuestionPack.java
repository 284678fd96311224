/*
 * Holds one question pack read from a JSON object: an id, a type, a name and an optional
 * "packBody" parsed into VideoInfo. The constructor calls parse directly, so a null object leaves
 * every field at its default, and body stays null when no body object is present.
 */
package cn.cyvorio.rc.parent.modules.homework.model;

import cn.cyvorio.homeworkquestion.model.VideoInfo;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;

import org.json.JSONObject;

public class QuestionPack extends NetResult implements Serializable{

    public String packId;
    public int packType;
    public String packName;
    public VideoInfo body;

    public QuestionPack(JSONObject json){
        parse(json);
    }

    @Override
    public void parse(JSONObject object) {
        if(object != null) {
            packId = object.optString("questionPackId");
            packType = object.optInt("questionPackType");
            packName = object.optString("packName");
            JSONObject body = object.optJSONObject("packBody");
            if(body != null) {
                this.body = new VideoInfo(body);
            }
        }
    }
}

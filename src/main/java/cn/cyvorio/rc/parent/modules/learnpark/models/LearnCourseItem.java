/*
 * Holds one lecture entry read from JSON, whose keys differ from the field names as the trailing
 * notes show; LivingCourseResponse sets its state to 2 and enables only the first one.
 */
package cn.cyvorio.rc.parent.modules.learnpark.models;

import org.json.JSONObject;

import cn.cyvorio.rc.parent.modules.base.state.SerializableState;

public class LearnCourseItem extends SerializableState {
    public String title;//name
    public String 	introPicUrl;//introPic
    public String description;//desc
    public String buyDescription;//isBuyDesc
    public String continueDescription;//continueDesc
    public String enrollNum;
    public boolean isBought;
    public String goBuyUrl;
    public String type;
    public String tagPicUrl;

    /**
     * Leaves every field null or false; nothing is parsed.
     */
    public LearnCourseItem(){

    }

    public LearnCourseItem(JSONObject jsonObject) {
        this.title = jsonObject.optString("name");
        this.introPicUrl = jsonObject.optString("introPic");
        this.description = jsonObject.optString("desc");
        this.buyDescription = jsonObject.optString("isBuyDesc");
        this.continueDescription = jsonObject.optString("continueDesc");
        this.enrollNum = jsonObject.optString("enrollNum");
        // A missing or non-boolean isBuy gives false, so the course counts as not bought.
        this.isBought = jsonObject.optBoolean("isBuy");
        this.goBuyUrl = jsonObject.optString("goBuyUrl");
        this.type = jsonObject.optString("type");
        this.tagPicUrl = jsonObject.optString("tagPic");
    }
}

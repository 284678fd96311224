/*
 * Holds one row of the class ranking shown with a homework detail. It is filled from a JSON object
 * with optInt and optString, so a missing key gives 0 or an empty string.
 */
package cn.cyvorio.rc.parent.modules.homework.model;

import com.solsabex.framework.model.BaseEntity;

import java.io.Serializable;

import org.json.JSONObject;

public class StudentRank extends BaseEntity implements Serializable{

    public String headPhoto;
    public String studentName;
    public int stars;
    public int isSelf;
    public int submitTime;
    public int spendTime;
    public int isSubmit;
    public int score;
    public int errorNum;
    public int noRevisingNum;

    public StudentRank(JSONObject object){
        if(object != null) {
            headPhoto = object.optString("headPhoto");
            studentName = object.optString("studentName");
            stars = object.optInt("stars");
            isSelf = object.optInt("isSelf");
            submitTime = object.optInt("submitTime");
            spendTime = object.optInt("spendTime");
            isSubmit = object.optInt("isSubmit");
            score = object.optInt("score");
            errorNum = object.optInt("errorNum");
            noRevisingNum = object.optInt("noRevisingNum");
        }
    }

    /**
     * Leaves every field at its default, which is null for strings and zero for integers; the JSON
     * constructor gives empty strings instead.
     */
    public StudentRank(){

    }
}

/*
 * Holds the stage names and step questions of a route-style question, read from the same JSON
 * object that Question2 parses for type 10. Step questions are stored by their questionNo, so two
 * steps with the same number keep only the later one.
 */
package com.cyvorio.rc.commons.question;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteInfo implements Serializable{
    public int routeCount;
    public int headQuestionNo;
    public String redoAnswerId;
    public int maxRightStage;
    public List<String> stageNames = new ArrayList<>();
    public HashMap<Integer,Question3> stepQuestions = new HashMap<>();


    public RouteInfo(JSONObject jsonResult){
        if(null == jsonResult){
            return;
        }

        // Any failure, for example a non-object step entry, ends parsing silently and keeps
        // whatever was read before it.
        try{
            routeCount = jsonResult.optInt("routeCnt");
            headQuestionNo = jsonResult.optInt("headQuestionNo");
            maxRightStage = jsonResult.optInt("maxRightStage");
            redoAnswerId = jsonResult.optString("redoAnswerID");

            JSONArray stageNameList = jsonResult.optJSONArray("stageInfo");
            // A missing "stageInfo" leaves stageNames empty; the step questions are still read.
            for (int i = 0; stageNameList != null && i < stageNameList.length(); i++) {
                stageNames.add(stageNameList.getString(i)) ;
            }

            JSONArray questionListJO = jsonResult.optJSONArray("stepQuestionList");
            for(int i=0;questionListJO != null && i<questionListJO.length();i++){
                Question3 question3 = new Question3(questionListJO.getJSONObject(i));
                stepQuestions.put(question3.questionNo,question3);
            }

        }catch (Throwable e){
        }
    }
}

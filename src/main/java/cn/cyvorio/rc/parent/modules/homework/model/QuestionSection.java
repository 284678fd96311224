/*
 * Parses one section of wrong questions. The constructor calls parse, which reads the section ids,
 * name and count, then builds a WrongQuestion for each object in "questionList".
 * WrongQuestionAdapter renders one row per section from these questions.
 */
package cn.cyvorio.rc.parent.modules.homework.model;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionSection extends NetResult implements Serializable {
    public String sectionId;
    public String baseSectionId;
    public String sectionName;
    public int questionNum;
    public List<WrongQuestion> questions;

    public QuestionSection(JSONObject object){
        parse(object);
    }

    @Override
    public void parse(JSONObject object) {
        if(object != null) {
            sectionId = object.optString("courseSectionId");
            baseSectionId = object.optString("baseSectionId");
            sectionName = object.optString("sectionName");
            // questionNum is taken from the response as given and is not checked against the size
            // of questions.
            questionNum = object.optInt("questionNum");
            JSONArray questionList = object.optJSONArray("questionList");
            if(questionList != null) {
                // questions stays null when the key is absent, and the adapter then adds no
                // question views for that section.
                questions = new ArrayList<>();
                for(int j = 0; j < questionList.length(); j++) {
                    JSONObject question = questionList.optJSONObject(j);
                    if(question != null) {
                        WrongQuestion questionObj = new WrongQuestion(question);
                        questions.add(questionObj);
                    }
                }
            }
        }
    }
}

package cn.cyvorio.homeworkquestion.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A question of a practice list (consolidation): the question itself plus its list data
 * (id, key, answer time in seconds, national right rate; type 10 carries its route).
 */
public class Question extends QuestionData implements Serializable {

    public String id;
    public String key;
    public int duration;
    public int questionCount;
    public int rightRate;
    public QuestionRoute route;

    public Question(JSONObject json) {
        // super(json) parses the question fields first, so questionType is already set for the
        // route check below.
        super(json);
        if (json != null) {
            id = json.optString("id");
            key = json.optString("key");
            duration = json.optInt("duration");
            questionCount = json.optInt("questionCount");
            rightRate = json.optInt("rightRate");
            // Only type 10 gets a route; for any other type route stays null.
            if (questionType == 10) {
                route = new QuestionRoute(json);
            }
        }
    }
}

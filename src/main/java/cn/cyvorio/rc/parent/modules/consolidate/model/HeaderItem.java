/*
 * Header question model: builds a Question from the JSON and sets itemType 0, and expanded starts
 * false until HeaderHolder toggles it.
 */
package cn.cyvorio.rc.parent.modules.consolidate.model;

import cn.cyvorio.homeworkquestion.model.Question;

import org.json.JSONObject;

public class HeaderItem extends QuestionItem {

    public boolean expanded = false;

    public HeaderItem(JSONObject data, int position) {
        this.position = position;
        this.itemType = 0;
        question = new Question(data);
    }
}

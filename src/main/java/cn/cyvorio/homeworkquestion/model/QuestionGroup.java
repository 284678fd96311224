/*
 * Builds a question group from one item: its id, text and title, plus one ExamItem for each entry
 * of "stepQuestionList", numbered from 1 in list order.
 */
package cn.cyvorio.homeworkquestion.model;

import java.io.Serializable;
import java.util.ArrayList;

import com.solsabex.framework.net.NetResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 题组
 */
public class QuestionGroup extends NetResult implements Serializable {

	public String questionId;
	public String question;
	public String title;

	public ArrayList<ExamModel.ExamItem> stepQuestions;

	/**
	 * questionItem must be non-null; a missing step list leaves stepQuestions empty.
	 */
	public QuestionGroup(JSONObject questionItem) {
		stepQuestions = new ArrayList<ExamModel.ExamItem>();

		questionId = questionItem.optString("questionId");
		question = questionItem.optString("question");
		title = questionItem.optString("title");

		JSONArray arr = questionItem.optJSONArray("stepQuestionList");
		if (arr != null) {
			for (int i = 0; i < arr.length(); i++) {
				ExamModel.ExamItem item = new ExamModel.ExamItem(arr.optJSONObject(i));
				item.sequence = i + 1;
				stepQuestions.add(item);
			}
		}
	}
}

/*
 * Builds a homework from a response object. When a "data" object is present, its passage
 * navigation becomes one flat list of header and step nodes, and its question list becomes one
 * flat list of QuestionDetail entries headed by a summary placeholder. Without "data", the whole
 * object is read as a single question. addQuestion appends each top-level question followed by its
 * step or sub-questions, so both lists read in display order.
 */
package cn.cyvorio.homeworkquestion.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.solsabex.framework.net.NetResult;
import cn.cyvorio.homeworkquestion.support.ChineseNumbers;

import org.json.JSONArray;
import org.json.JSONObject;

public class Homework extends NetResult implements Serializable {
	public String homeworkId;
	/**
	 * Flat ordered list: a summary placeholder at index 0 when "questionList" is non-empty, then
	 * each question directly followed by its children.
	 */
	public ArrayList<QuestionDetail> questions;

	/**
	 * Example: two passages with 3 and 2 steps give 7 nodes: header, 3 steps, header, 2 steps.
	 */
	public List<QuestionNodes.QuestionNode> navigation;

	public Homework() {
		questions = new ArrayList<QuestionDetail>();
		navigation = new ArrayList<QuestionNodes.QuestionNode>();
	}

	public Homework(JSONObject jsonObject) {
		questions = new ArrayList<QuestionDetail>();
		navigation = new ArrayList<QuestionNodes.QuestionNode>();
		if (jsonObject != null) {
			JSONObject data = jsonObject.optJSONObject("data");
			if (data != null) {
				homeworkId = data.optString("homeworkId");

				if (data.has("questionNavi")) {
					JSONArray arr = data.optJSONArray("questionNavi");
					if (arr != null && arr.length() > 0) {
						for (int i = 0; i < arr.length(); i++) {
							JSONObject item = arr.optJSONObject(i);
							QuestionNodes.QuestionNode navItem = new QuestionNodes.QuestionNode();
							// The header label is a Chinese ordinal of the 1-based passage
							// position; navType 1 marks a header and 2 a step.
							navItem.questionNo = "第" + ChineseNumbers.toChinese(i + 1) + "篇";
							navItem.navType = 1;

							navItem.picture = item.optString("picture");
							navigation.add(navItem);

							JSONArray stepQuestion = item.optJSONArray("stepQuestion");
							if (stepQuestion != null) {
								for (int j = 0; j < stepQuestion.length(); j++) {
									JSONObject stepItem = stepQuestion.optJSONObject(j);
									QuestionNodes.QuestionNode step = new QuestionNodes.QuestionNode(stepItem);
									step.navType = 2;
									navigation.add(step);
								}
							}
						}
					}
				}

				JSONArray list = data.optJSONArray("questionList");
				if (list != null && list.length() > 0) {
					// Placeholder entry with questionType -1; it holds "rightCount" in subIndex
					// and "totalCount" in sortOrder, and is added only when the list has items.
					QuestionDetail dummy = new QuestionDetail();
					dummy.questionType = -1;
					dummy.itemTag = "阅读练习";
					dummy.subIndex = data.optInt("rightCount");
					dummy.sortOrder = data.optInt("totalCount");
					questions.add(dummy);

					for (int i = 0; i < list.length(); i++) {
						// pageNo here is the 0-based list index, while the fallback path without
						// "data" uses 1.
						addQuestion(i, list.optJSONObject(i));
					}
				}
			} else {
				addQuestion(1, jsonObject);
			}
		}
	}

	protected void addQuestion(int pageNo, JSONObject item) {
		QuestionDetail question = new QuestionDetail(item);
		question.pageNo = pageNo;
		question.questionId = item.optString("questionId");
		question.question = item.optString("question");
		question.extraNote = item.optString("title");
		// -2 marks a top-level question; child entries keep whatever groupType their constructor
		// gives them.
		question.groupType = -2;

		questions.add(question);

		JSONArray stepList = item.optJSONArray("stepQuestionList");
		if (stepList != null) {
			for (int j = 0; j < stepList.length(); j++) {
				JSONObject subItem = stepList.optJSONObject(j);
				QuestionDetail subQuestion = new QuestionDetail(subItem);
				// Replaces the "Y" test done in the base constructor: here the flag is an integer
				// and only 1 counts as right.
				subQuestion.isRight = stepList.optJSONObject(j).optInt("isRight") == 1;
				subQuestion.pageNo = j;
				questions.add(subQuestion);
			}
		} else {
			// "subQuestions" is read only when "stepQuestionList" is absent, so one item never
			// contributes both kinds of children.
			JSONArray list2 = item.optJSONArray("subQuestions");
			if (list2 != null) {
				for (int j = 0; j < list2.length(); j++) {
					JSONObject subItem = list2.optJSONObject(j);
					QuestionDetail subQuestion = new QuestionDetail(subItem);
					subQuestion.pageNo = j;
					questions.add(subQuestion);
				}
			}
		}
	}
}

/*
 * Holds QuestionNode, a navigation tree node read recursively from JSON: each node copies its own
 * fields and builds children from any of four nested arrays. "stepQuestion" and "subQuestion" each
 * start a new child list. "readQuestions" and "stepQuestionList" append to the existing list,
 * creating it only when needed. subQuestions stays null when none of the four arrays is present.
 */
package cn.cyvorio.homeworkquestion.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 题组列表
 */
public class QuestionNodes implements Serializable {

	// 问题结点
	public static class QuestionNode implements Serializable {
		public int rightStage; // 通过阶段
		public String questionNo; // 所属阶段（步骤）
		public int questionType; // 题目的类型
		public String picture; // 题目预览图
		public int isRight; // 是否答周正确 1 正确, 0 错误
		public int rightRate; // 正确率
		public int questionDetailType; // question_detail_type 二级体系字段:key值
		public String questionId; // 题目id

		public int packTotalNum; // 总练习题数
		public int packRightNum; // 练习题做对数
		public float packAvgRightRate; // 正确率

		public List<QuestionNode> subQuestions;// 子节点

		/**
		 * Set by the caller, not read from JSON; Homework uses 1 for passage headers and 2 for
		 * steps.
		 */
		public int navType; // 导航类型 1篇章 2问题

		public int correctScore; // 纠错得分
		public int questionPackType; // 1微课答疑，2纠错，3闯关
		public VideoInfo packBody; // 微课(视频)信息
		public String packName; // 闯关试题标签名称
		public String questionPackId; // 闯关试题标签id

		/**
		 * Used for nodes built by hand, such as the passage headers in Homework.
		 */
		public QuestionNode() {
		}

		public QuestionNode(JSONObject item) {
			questionId = item.optString("questionId");
			questionNo = item.optString("questionNo");
			picture = item.optString("picture");
			rightRate = item.optInt("rightRate"); // 题目正确率
			isRight = item.optInt("isRight"); // 是否答周正确 1 正确, 0 错误
			rightStage = item.optInt("rightStage");
			correctScore = item.optInt("correctScore");
			questionType = item.optInt("questionType");
			questionDetailType = item.optInt("questionDetailType");

			packRightNum = item.optInt("packRightNum");
			packTotalNum = item.optInt("packTotalNum");

			// A missing "packAvgRightRate" gives NaN, since optDouble defaults to NaN.
			packAvgRightRate = (float) item.optDouble("packAvgRightRate");
			questionPackType = item.optInt("questionPackType");
			// packBody stays null when "packBody" is absent or is not an object.
			if (null != item.optJSONObject("packBody")) {
				packBody = new VideoInfo(item.optJSONObject("packBody"));
			}
			packName = item.optString("packName");
			questionPackId = item.optString("questionPackId");

			JSONArray subitem = item.optJSONArray("stepQuestion");
			if (subitem != null) {
				subQuestions = new ArrayList<QuestionNode>();
				for (int i = 0; i < subitem.length(); i++) {
					// Children are parsed by this same constructor, so nesting goes as deep as the
					// JSON does.
					QuestionNode questionNode = new QuestionNode(subitem.optJSONObject(i));
					subQuestions.add(questionNode);
				}
			}

			JSONArray subitem2 = item.optJSONArray("subQuestion");
			if (subitem2 != null) {
				subQuestions = new ArrayList<QuestionNode>();
				for (int i = 0; i < subitem2.length(); i++) {
					QuestionNode questionNode = new QuestionNode(subitem2.optJSONObject(i));
					subQuestions.add(questionNode);
				}
			}

			JSONArray readQuestions = item.optJSONArray("readQuestions");
			if (readQuestions != null) {
				if (subQuestions == null) {
					subQuestions = new ArrayList<QuestionNode>();
				}

				for (int j = 0; j < readQuestions.length(); j++) {
					QuestionNode subStepQ = new QuestionNode(readQuestions.optJSONObject(j));
					subQuestions.add(subStepQ);
				}
			}

			// 加入二级体系的item
			JSONArray stepQuestionList = item.optJSONArray("stepQuestionList");
			if (stepQuestionList != null) {
				if (subQuestions == null) {
					subQuestions = new ArrayList<QuestionNode>();
				}

				for (int j = 0; j < stepQuestionList.length(); j++) {
					QuestionNode subStepQ = new QuestionNode(stepQuestionList.optJSONObject(j));
					subQuestions.add(subStepQ);
				}

			}
		}
	}
}

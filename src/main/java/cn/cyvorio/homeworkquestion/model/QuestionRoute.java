/*
 * Parses a question's route detail: header fields, stage names, the pass count of each step with
 * the rate between neighbouring counts, and one RouteStep for each entry of "stepQuestionList",
 * stored in stepsByNo under its questionNo. For each step, the answers are parsed into AnswerItem
 * lists and the answer distribution is copied into answerMap. fillViewFields then copies these
 * into the step's display fields, so it must run after all of them are set.
 */
package cn.cyvorio.homeworkquestion.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import com.solsabex.framework.net.NetResult;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 路径详情实体
 * 
 * 
 */
public class QuestionRoute extends NetResult implements Serializable {

	public String courseSectionId;
	public String questionId;
	public String question;
	public int questionType;

	public int feedbackStatus;
	public int headQuestionNo;

	public ArrayList<String> stageInfo;
	public String[] passCounts;// 每步通过人数
	public String[] passRates;// 通过率

	/**
	 * Keyed by each step's "questionNo": a later step with the same number replaces an earlier
	 * one, and a missing number maps to 0.
	 */
	public HashMap<Integer, RouteStep> stepsByNo; // 每一步

	public int routeCount; // 路径分支的数量

	public QuestionRoute(JSONObject item) {
		// The containers are created before parse runs because parse only fills them.
		stepsByNo = new HashMap<Integer, QuestionRoute.RouteStep>();
		stageInfo = new ArrayList<String>();
		// Four counts give three rates, one for each pair of neighbouring counts.
		passCounts = new String[4];
		passRates = new String[3];
		parse(item);
	}

	@Override
	public void parse(JSONObject response) {
		courseSectionId = response.optString("courseSectionId");
		routeCount = response.optInt("routeCnt");
		questionId = response.optString("questionId");
		question = response.optString("question");
		questionType = response.optInt("questionType");

		feedbackStatus = response.optInt("feedbackStatus");
		headQuestionNo = response.optInt("headQuestionNo");

		// 阶段信息
		JSONArray stageInfoArr = response.optJSONArray("stageInfo");
		// stageInfo is optional; without "stageInfo" the list stays empty.
		if (stageInfoArr != null) {
			for (int i = 0; i < stageInfoArr.length(); i++) {
				stageInfo.add(stageInfoArr.optString(i));
			}
		}

		// 分支信息（通过人数与率
		if (response.has("passCount")) {
			JSONArray passCountArr = response.optJSONArray("passCount");
			if (passCountArr != null) {
				for (int i = 0; i < passCountArr.length(); i++) {
					passCounts[i] = passCountArr.optString(i);
					if (i > 0) {
						// Each rate is the truncated percentage of this count over the previous
						// one. Example: counts "200", "150" and "90" give rates "75" and "60". A
						// non-numeric count makes Float.parseFloat throw NumberFormatException.
						passRates[i - 1] = ((int) (Float.parseFloat(passCounts[i]) / Float.parseFloat(passCounts[i - 1]) * 100)) + "";
					}
				}
			}
		}

		// 具体步骤
		JSONArray list = response.optJSONArray("stepQuestionList");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					RouteStep step = new RouteStep();
					step.stage = item.optInt("stage");
					step.isBranch = item.optBoolean("isBranch");

					step.isEnd = item.optInt("isEnd") == 1;
					step.questionNo = item.optInt("questionNo");
					step.questionId = item.optString("questionId");
					step.question = item.optString("question");
					step.shortQuestion = item.optString("shortQuestion");
					step.questionType = item.optInt("questionType");
					step.redoTimes = item.optInt("redoTimes");
					step.score = item.optInt("score");
					step.rightAnswer = item.optString("rightAnswer");
					step.answer = item.optString("answer");

					// The current answer starts as the first answer and switches to "redoAnswer"
					// only after at least one redo.
					step.currentAnswer = item.optString("answer");
					if (step.redoTimes > 0) {
						step.currentAnswer = item.optString("redoAnswer");
					}

					step.parsedRightAnswer = step.parseAnswer(step.rightAnswer);// 正确答案
					step.parsedOriginAnswer = step.parseAnswer(step.answer);// 用户答案
					step.parsedCurrentAnswer = step.parseAnswer(step.currentAnswer);// 改正答案

					// score ends up equal to "formerQ", replacing the value read from "score"
					// above.
					step.score = step.formerQ = item.optInt("formerQ");
					step.rate = item.optInt("rate");
					// The comparison ignores case, so "y" also counts as right.
					step.isRight = "Y".equalsIgnoreCase(item.optString("isRight"));

					JSONObject answerMap = item.optJSONObject("answerMap");
					if (answerMap != null && answerMap.length() > 0) {
						// In a non-empty map, a missing letter defaults to 0.
						step.answerMap.put("A", answerMap.optInt("A", 0));
						step.answerMap.put("B", answerMap.optInt("B", 0));
						step.answerMap.put("C", answerMap.optInt("C", 0));
						step.answerMap.put("D", answerMap.optInt("D", 0));
						if (answerMap.has("singleAnswer")) {
							step.answerMap.put("singleAnswer", answerMap.optInt("singleAnswer", 0));
							step.hasSingleAnswer = true;
						} else {
							step.hasSingleAnswer = false;
						}
					} else {
						// An absent or empty map counts as single-answer, while a non-empty map
						// needs a "singleAnswer" key for that.
						step.hasSingleAnswer = true;
					}

					step.questionItems = new ArrayList<OptionItem>();
					JSONArray arr = item.optJSONArray("questionItem");
					if (arr != null) {
						for (int j = 0; j < arr.length(); j++) {
							JSONObject j2 = arr.optJSONObject(j);
							if (j2 != null) {
								OptionItem option = new OptionItem();
								// Steps read options only from "itemCode" and "questionItem";
								// entries that are not objects are skipped.
								option.code = j2.optString("itemCode");
								option.item = j2.optString("questionItem");
								step.questionItems.add(option);
							}
						}
					}

					step.fillViewFields();
					stepsByNo.put(step.questionNo, step);
				}
			}
		}
	}

	public static class RouteStep extends QuestionData {
		public int stage; // 所属阶段
		public boolean isBranch;
		public boolean isEnd;
		public int questionNo;
		public int formerQ; // 达率
		public HashMap<String, Integer> answerMap = new HashMap<String, Integer>(); // 答案百分比
		public boolean isRight;
		public int redoTimes;
		public String answer;
		public String currentAnswer;
		public String routeId = "0";
		public int score;
		public boolean active = true; // 路径是否启用
		public int rate;
		public boolean hasSingleAnswer;
		public boolean isCorrect;
		public int rightRate;
		public boolean singleSolution;
		public boolean showChoices;
		public boolean isChoice;
		public int reviseState;
		public String label;
		public ArrayList<AnswerItem> retryAnswers;
		public ArrayList<AnswerItem> submitAnswers;
		public ArrayList<AnswerItem> chosenAnswers;
		public ArrayList<AnswerItem> topChoices;

		/**
		 * Copies the parsed state into display fields after the base step. The answer lists are
		 * shared, not copied, and submitAnswers and chosenAnswers are the same list.
		 */
		@Override
		public void fillViewFields() {
			super.fillViewFields();
			isCorrect = isRight;
			rightRate = rate;
			reviseState = redoTimes;
			retryAnswers = parsedCurrentAnswer;
			submitAnswers = parsedOriginAnswer;
			chosenAnswers = parsedOriginAnswer;
			topChoices = parsedRightAnswer;
			singleSolution = hasSingleAnswer;
			isChoice = questionItems != null && !questionItems.isEmpty();
			// answerMap is filled only from a non-empty JSON map, so choices show only when
			// distribution data came back.
			showChoices = !answerMap.isEmpty();
		}
	}
}

/*
 * Renders fill-in-the-blank questions into a QuestionTextView. It loads the question markup, makes
 * the page read-only, then supplies a JSON payload that overlays the correct answer and, when
 * there is one, the student's answer. The three public entry points differ in where the texts come
 * from. The plain question view feeds the correct answer into both slots. The analysis and
 * solution views pick the current or original answer from the redo count, and can also fill a
 * bottom panel with the first answer and the correct answer. Answer strings are JSON arrays parsed
 * into BlankAnswer items, and only the first item's content is used.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;

import com.solsabex.coretext.CYSinglePageView;
import com.cyvorio.base.coretext.QuestionTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlankAnswerRenderer implements QuestionRenderer {

	/**
	 * One blank's answer as read from one element of an answer array; fields missing from the JSON
	 * become 0 or the empty string.
	 */
	public static class BlankAnswer implements Serializable {

		public int blankId;
		public String choice;
		public String combine;
		public String content;

		/**
		 * Two answers match only when the id is positive and equal and both contents are equal and
		 * non-null: ids 3 and 3 with content "x" match, while an id of 0 matches nothing but the
		 * same instance. The argument is cast without a type check, so it must be a BlankAnswer.
		 */
		@Override
		public boolean equals(Object o) {
			boolean equal = true;

			if (this == o) {
				return true;
			}

			BlankAnswer obj = (BlankAnswer) o;
			if (this.blankId <= 0 || this.blankId != obj.blankId
					|| content == null || !content.equals(obj.content)) {
				equal = false;
			}

			return equal;
		}

	}

	/**
	 * The correct answer is passed as both the student answer and the correct answer, so the page
	 * shows the reference answer with no student input.
	 */
	@Override
	public void renderQuestion(QuestionData data, QuestionTextView questionView, String blankId,
			View child, ViewGroup listView,
			View parent) {
		renderQuestion(questionView, data.questionText, data.rightAnswer, data.rightAnswer);
	}

	@Override
	public void renderAnalysis(HomeworkQuestion question, String blankId, View child,
			View parent) {
		// All six views are looked up in parent, so that layout must contain every one of these
		// ids.
		final QuestionTextView newQuestionTextView = (QuestionTextView) parent
				.findViewById(R.id.question_content);
        LinearLayout llHwBottom = (LinearLayout) parent
                .findViewById(R.id.ll_hw_bottom);
		LinearLayout llFirstAnswer = (LinearLayout) parent
                .findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout llRightAnswer = (LinearLayout) parent
                .findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView llHw1stAnswer = (QuestionTextView) parent
                .findViewById(R.id.tv_first_answer);
        QuestionTextView llHwRightAnswer = (QuestionTextView) parent
                .findViewById(R.id.tv_right_answer);
        // A scored question shows its current answer in the main view; otherwise the original
        // answer is shown.
        if (isScored(question)) {
			renderQuestion(newQuestionTextView, question.questionText,
					question.currentAnswer, question.rightAnswer);
        } else {
			renderQuestion(newQuestionTextView, question.questionText,
					question.originAnswer, question.rightAnswer);
        }
		
		boolean needShowBottomPanel = false;
        if (isScored(question)) {
            needShowBottomPanel = true;
            llFirstAnswer.setVisibility(View.VISIBLE);
            llHw1stAnswer.setVisibility(View.VISIBLE);
            // The first-answer panel renders the original answer against the answerQuestion
            // markup, not the question text.
            renderQuestion(llHw1stAnswer,question.answerQuestion,
            		question.originAnswer, question.rightAnswer);
        } else {
            llFirstAnswer.setVisibility(View.GONE);
        }

        // For a wrong question the correct answer fills both slots of the right-answer panel.
        if (!question.isRight) {
            needShowBottomPanel = true;
            llRightAnswer.setVisibility(View.VISIBLE);
            renderQuestion(llHwRightAnswer,question.answerQuestion,question.rightAnswer,question.rightAnswer);
        } else {
            llRightAnswer.setVisibility(View.GONE);
        }
        
        // The container stays visible if either panel was shown. For example, a scored question
        // answered correctly still shows it for the first answer.
        if(needShowBottomPanel){
            llHwBottom.setVisibility(View.VISIBLE);
        }else{
            llHwBottom.setVisibility(View.GONE);
        }

	}

    /**
     * Scored means redoTimes below -1 or above 0: 2 and -2 give true, while -1 and 0 give false.
     */
    protected boolean isScored(HomeworkQuestion question){
        return -1 > question.redoTimes || question.redoTimes > 0;
    }

	@Override
	public void renderSolution(RouteStep routeStep, String blankId,
			View child, View parent) {
		final QuestionTextView newQuestionTextView = (QuestionTextView) parent
				.findViewById(R.id.question_content);
        LinearLayout llHwBottom = (LinearLayout) parent
                .findViewById(R.id.ll_hw_bottom);
		LinearLayout llFirstAnswer = (LinearLayout) parent
                .findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout llRightAnswer = (LinearLayout) parent
                .findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView llHw1stAnswer = (QuestionTextView) parent
                .findViewById(R.id.tv_first_answer);
        QuestionTextView llHwRightAnswer = (QuestionTextView) parent
                .findViewById(R.id.tv_right_answer);
        // This is the isScored range test written inversely. A redo count of -1 or 0 shows the
        // step's answer, and any other count shows its current answer.
        if (-1 <= routeStep.redoTimes
                && routeStep.redoTimes <= 0) {
            renderQuestion(newQuestionTextView, routeStep.questionText,
                    routeStep.answer, routeStep.rightAnswer);
        } else {
            renderQuestion(newQuestionTextView, routeStep.questionText,
                    routeStep.currentAnswer, routeStep.rightAnswer);
        }
		
		boolean needShowBottomPanel = false;
        if (-1 <= routeStep.redoTimes && routeStep.redoTimes <= 0) {
            llFirstAnswer.setVisibility(View.GONE);
        } else {
            needShowBottomPanel = true;
            llFirstAnswer.setVisibility(View.VISIBLE);
            llHw1stAnswer.setVisibility(View.VISIBLE);
            // When the step was redone, the first-answer panel shows the step's answer field.
            renderQuestion(llHw1stAnswer,routeStep.answerQuestion, routeStep.answer, routeStep.rightAnswer);
        }

        if (!routeStep.isRight) {
            needShowBottomPanel = true;
            llRightAnswer.setVisibility(View.VISIBLE);
            renderQuestion(llHwRightAnswer,routeStep.answerQuestion, routeStep.rightAnswer, routeStep.rightAnswer);

        } else {
            llRightAnswer.setVisibility(View.GONE);
        }
        
        if(needShowBottomPanel){
            llHwBottom.setVisibility(View.VISIBLE);
        }else{
            llHwBottom.setVisibility(View.GONE);
        }

	}

	/**
	 * 填空的解析，标准答案和学生作答叠加显示
	 */
	private void renderQuestion(QuestionTextView questionView, String json,
			String studentAnswer, String correctAnswer) {
		// Any exception is swallowed, including get(0) on an empty answer list. The page then
		// keeps its committed markup but gets no answer variable.
		try {			
			CYSinglePageView.Builder singlePage = questionView.getPageConfig(json);
			singlePage.setEditable(false);
			singlePage.commit();

			// With no student answer both entries are empty. The empty first entry cannot be
			// parsed as a JSON object, so buildAnswerJson returns an object with neither key.
			if (TextUtils.isEmpty(studentAnswer)) {
				String[] answers = { "", "" };
				String data = buildAnswerJson(answers);
				singlePage.setVariable(300, data);

			} else {
				// Each list contributes only its first blank's content, and that content must
				// itself be a JSON object string.
				List<BlankAnswer> studentSolution = parseAnswers(studentAnswer);
				String studentDetail = studentSolution.get(0).content;
				List<BlankAnswer> correctSolution = parseAnswers(correctAnswer);
				String[] answers = { correctSolution.get(0).content, studentDetail };
				String data = buildAnswerJson(answers);

				singlePage.setVariable(300, data);
			}
		} catch (Exception e) {
			// rendering errors are ignored
		}
	}

	/**
	 * Builds {"rightAnswer": ..., "userAnswer": ...} from two JSON-object strings, adding
	 * userAnswer only when the second entry is non-empty. Both puts share one try, so if the first
	 * string fails to parse the second is skipped. For example, {"{\"v\":1}", ""} yields
	 * {"rightAnswer":{"v":1}}.
	 */
	private String buildAnswerJson(String[] answers) {
		JSONObject jobject = new JSONObject();
		try {			
			jobject.put("rightAnswer", new JSONObject(answers[0]));
			if (!TextUtils.isEmpty(answers[1])) {
				jobject.put("userAnswer", new JSONObject(answers[1]));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobject.toString();
	}

	private List<BlankAnswer> parseAnswers(String json) {
		// Both branches of the conditional create an empty list, so null or empty input returns an
		// empty list.
		List<BlankAnswer> answers =  TextUtils.isEmpty(json) ?new ArrayList<BlankAnswer>() : 
			new ArrayList<BlankAnswer>();
		if(!TextUtils.isEmpty(json)) {
			try{
				// On a JSONException the items already added are kept, so a partly bad array
				// returns the answers before the failing element.
				JSONArray jsonArray = new JSONArray(json);
				for (int j = 0; j < jsonArray.length(); j++) {
					BlankAnswer item = new BlankAnswer();
					item.blankId = jsonArray.optJSONObject(j).optInt("blank_id");
					item.choice = jsonArray.optJSONObject(j).optString("choice", "");
					item.combine = jsonArray.getJSONObject(j).optString("combine", "");
					item.content = jsonArray.getJSONObject(j).optString("content", "");
					answers.add(item);
				}
			} catch (JSONException e){
				Log.w("getAnswers", "json=" + json);
				e.printStackTrace();
			}
		}
		return answers;
	}
	
}

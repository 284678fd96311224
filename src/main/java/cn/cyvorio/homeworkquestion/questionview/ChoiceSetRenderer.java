/*
 * Shows choice questions through a RiddlesView, and in the analysis view writes the student's
 * first choice and the correct choice into a bottom panel as concatenated option texts. Choice
 * keys come one character at a time from the student's first items, and from the rightAnswer JSON.
 * They are collected in insertion-ordered sets that drop duplicates. The student text is coloured
 * blue or orange by comparing its keys with the correct ones. The solution view shows nothing.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.AnswerItem;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.OptionItem;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;

import com.cyvorio.base.coretext.QuestionTextView;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class ChoiceSetRenderer implements QuestionRenderer {

	@Override
	public void renderQuestion(QuestionData data, QuestionTextView questionView, String blankId,
			View child, ViewGroup listView,
			View parent) {
		// A list view of any other type is left untouched.
		if (listView instanceof RiddlesView) {
			((RiddlesView) listView).showRiddle(data, blankId, child);
		}
	}

	@Override
	public void renderAnalysis(HomeworkQuestion question, String blankId, View child,
			View parent) {
		
		RiddlesView ll_riddles = (RiddlesView)parent.findViewById(R.id.ll_riddles);
		LinearLayout llHwBottom = (LinearLayout)parent.findViewById(R.id.ll_hw_bottom);
		LinearLayout llFirstAnswer = (LinearLayout)parent.findViewById(R.id.ll_hw_bottom_first_answer);
		LinearLayout llRightAnswer = (LinearLayout)parent.findViewById(R.id.ll_hw_bottom_right_answer);
		TextView llHw1stAnswer = (TextView)parent.findViewById(R.id.tv_first_answer);
		TextView llHwRightAnswer = (TextView)parent.findViewById(R.id.tv_right_answer);
		
		ll_riddles.showRiddle(question, blankId, child);
		int idx = -1;
		Set<String> answersSet = new LinkedHashSet<String>();
		Set<String> correctSet = new LinkedHashSet<String>();
		Set<String> studentSet = new LinkedHashSet<String>();
		
		// Each character of a choice string is a separate key, so "AC" contributes "A" and "C".
		for (AnswerItem a : question.rightItems) {
			if (!TextUtils.isEmpty(a.choice)) {
				for (int k = 0; k < a.choice.length(); k++) {
					answersSet.add(String.valueOf(a.choice.charAt(k)));
				}
			}
		}
		
		for (AnswerItem a : question.firstItems) {
			if (!TextUtils.isEmpty(a.choice)) {
				for (int k = 0; k < a.choice.length(); k++) {
					studentSet.add(String.valueOf(a.choice.charAt(k)));
				}
			}
		}
		
		try {
			JSONArray jsonArray = new JSONArray(question.rightAnswer);
			if(jsonArray.length() > 0) {
				int avgsLen = jsonArray.length();
				for (int i = 0; i < avgsLen; i++) {
					String choice = jsonArray.optJSONObject(i).optString("choice");
					// Type 7 splits each choice into single characters. Other types either
					// upper-case the whole choice as one key, or split it on the regular
					// expression "|", which matches the empty string and so cuts between
					// characters rather than at literal bars.
					if(question.type == 7){
						for (int j = 0; j < choice.length() ; j++) {
							correctSet.add(String.valueOf(choice.charAt(j)));
						}
					}else{
						if (question.upperCaseAnswers) {				
							correctSet.add(choice.toUpperCase());
						} else {
							Collections.addAll(correctSet, choice.split("|"));
						}
					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		boolean needShowBottomPanel = false;
		// A redo count of -1 or 0 hides the first answer. Any other count shows it, though its
		// text is set only when the student chose something.
		if (-1 <= question.redoTimes && question.redoTimes <= 0) {
			llFirstAnswer.setVisibility(View.GONE);
		} else {
			needShowBottomPanel = true;
			llFirstAnswer.setVisibility(View.VISIBLE);
			if (!studentSet.isEmpty()) {
				StringBuffer sb = new StringBuffer();
				for(String a : studentSet){
					sb.append(getItemText(question, a));
					// For type 7 the answer counts as correct only if both sets have the same size
					// and every student key is correct. The first miss sets 0 and ends the loop,
					// so later keys' texts are not appended. For other types each key overwrites
					// idx, so the colour follows the last key: with student {A, B} and correct
					// {B}, the text ends blue.
					if(question.type == 7){
						if (studentSet.size() == correctSet.size() && correctSet.contains(a)) {
							idx = 1;
						}else{
							idx = 0;
							break;
						}
					}else{
						idx =(correctSet.contains(a) ? 1:0);
					}
				}
				// An idx of 1 gives blue 0xff00b0ff; 0 gives orange 0xffff5722.
				llHw1stAnswer.setTextColor(idx == 1? 0xff00b0ff : 0xffff5722);
				llHw1stAnswer.setText(sb.toString());
			}
		}
		
		if (!question.isRight) {
			needShowBottomPanel = true;
			llRightAnswer.setVisibility(View.VISIBLE);
			StringBuffer sb2 = new StringBuffer();
			// The correct answer is always blue and lists option texts in the order the keys were
			// read from the JSON.
			for (String s : correctSet) {
				sb2.append(getItemText(question, s));
			}
			llHwRightAnswer.setTextColor(0xff00b0ff);
			llHwRightAnswer.setText(sb2.toString());

		} else {
			llRightAnswer.setVisibility(View.GONE);
		}
		
		if(needShowBottomPanel){
			llHwBottom.setVisibility(View.VISIBLE);
		}else{
			llHwBottom.setVisibility(View.GONE);
		}
	}

	@Override
	public void renderSolution(RouteStep routeStep, String blankId,
			View child, View parent) {
		// nothing is shown for this question type

	}
	
	/**
	 * Returns the text of the first option whose key equals key. It returns the empty string when
	 * there are no options or no key matches.
	 */
	private String getItemText(QuestionData data, String key) {
        List<OptionItem> items = data.optionItems;
        if (items != null) {
            for (int i = 0; i < items.size(); ++i) {
                OptionItem item = items.get(i);
                if (item.key.equals(key)) {
                    return item.text;
                }
            }
        }
        return "";
    }

}

/*
 * Renders a choice question: the stem goes into a rich-text view, each option fills one of the
 * rows already present in the choice container, and each row is coloured by checkAnswerState,
 * which matches the option against a student answer list and the blankList. bindQuestion colours
 * from answerList, or from currentAnswerList once redoTimes is above zero, and fills a bottom
 * panel with the first answer, the right answer and the analysis. bindAnswerQuestion may first
 * replace answerList from extraText, applies a different colour rule and fills only the
 * right-answer row. Both constructors call initViews, which caches the child views that both bind
 * methods use.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.StudentRecord;
import com.cyvorio.rc.commons.xutils.ContentUtils;

import java.util.List;

public class HWChoiceQuestionView extends FrameLayout implements QuestionView {
	
	private QuestionTextView questionContent;
	private LinearLayout choiceContainer;
	private LinearLayout bottomLayout;
	private LinearLayout firstAnswerLayout;
	private LinearLayout rightAnswerLayout;
	private TextView firstAnswerTextView;
	private TextView firstAnswerView;
	private TextView rightAnswerView;
	private LinearLayout analysisLayout;
	private QuestionTextView analysisView;

	boolean fillAnswer = true;

	public void setIsFillAnswer(boolean isFillAnswer){
		fillAnswer = isFillAnswer;
	}

	/**
	 * 0：答对，1：答错，2：未选
	 */
	public int checkAnswerState(String id, List<StudentRecord> studentRecord, List<StudentRecord> stuRecord, boolean isRight) {
		// Scans the whole list and keeps the last record whose name contains id, so a later match
		// replaces an earlier one. For example, with id "A" and records named "C" and "AB", the
		// "AB" record is chosen. An empty list leaves the result null.
		StudentRecord studentRecord1 = null;
		for (int i = 0; i < studentRecord.size(); i++) {
			studentRecord1 = studentRecord.get(i).name.contains(id) ? studentRecord.get(i) : studentRecord1;
		}
		// No student record mentions this option, so it counts as not chosen.
		if (studentRecord1 == null) {
			return 2;
		} else {
			String rightAnswerContent = "";
			// Takes the name of the last stuRecord entry whose id is == to the matched record's id
			// as the reference text. If no entry matches, the text stays empty.
			for (int i = 0; i < stuRecord.size(); i++) {
				rightAnswerContent = stuRecord.get(i).id == studentRecord1.id ? stuRecord.get(i).name : rightAnswerContent;
			}
			// An empty reference counts as wrong. Otherwise the option is right only when the
			// reference contains the student record's name and isRight is true. For example,
			// reference "AB" with name "A" gives 0 when isRight is true and 1 when it is false;
			// reference "C" with name "A" gives 1.
			if (TextUtils.isEmpty(rightAnswerContent)) return 1;
            else if (rightAnswerContent.contains(studentRecord1.name)) return isRight ? 0 : 1;
			else return 1;
		}
	}
	
	public HWChoiceQuestionView(Context context) {
		super(context);
		initViews();
	}
	
	public HWChoiceQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	/**
	 * Inflates hw_question_choice straight into this FrameLayout and caches its children. The bind
	 * methods use these fields without null checks, so this must run before them.
	 */
	protected void initViews() {
		View.inflate(getContext(), R.layout.hw_question_choice, this);
		questionContent = (QuestionTextView)findViewById(R.id.question_content);
		choiceContainer = (LinearLayout)findViewById(R.id.choice_content);
		bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
		firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
		rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
		firstAnswerView = (TextView) findViewById(R.id.tv_first_answer);
		firstAnswerTextView = (TextView) findViewById(R.id.tv_first_answer_txt);
		rightAnswerView = (TextView) findViewById(R.id.tv_right_answer);
		analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
		analysisView = (QuestionTextView) findViewById(R.id.id_analysis);
	}
	
	/**
	 * Item clicks are not handled; the listener is dropped.
	 */
	public void setOnItemClickListener(QuestionItemClickListener listener) {
	}

	/**
	 * Any exception while binding is caught and only printed, so the views keep whatever state
	 * they had reached when it was thrown.
	 */
	@Override
	public void bindQuestion(View view, Question2 question, String idStr) {
		try {
			// Each QuestionTextView is prepared with the same key it is then loaded with: idStr
			// for the stem and "choice-" + index + "-" + idStr for each option.
			questionContent.prepare(view, idStr);
			questionContent.loadContent(view, idStr, question.question).setTextSize(16 * Dimens.DP).setEditable(false).commit();
			// Hides every row first so that rows from an earlier bind with more options do not
			// stay visible; the rows for the current options are shown again below.
			for (int i = 0; i < choiceContainer.getChildCount(); i++) {
				choiceContainer.getChildAt(i).setVisibility(View.GONE);
			}
			if (question.options != null) {
				for (int i = 0; i < question.options.size(); i++) {
					// Option i uses the i-th existing child row, so the container must hold at
					// least as many rows as there are options. Otherwise getChildAt returns null,
					// the next call throws, and binding stops in the catch block.
					LinearLayout choice = (LinearLayout)choiceContainer.getChildAt(i);
					choice.setVisibility(View.VISIBLE);
					TextView choiceTextView = (TextView)choice.findViewById(R.id.choice);
					choiceTextView.setText(question.options.get(i).id + "");
					QuestionTextView choiceDetailTextView = (QuestionTextView)(choice.findViewById(R.id.choice_detail));
					choiceDetailTextView.prepare(view, "choice-" + i + "-" + idStr);
					// For questionType 63, option text that ContentUtils.needsConvert flags is
					// converted and written back into the option. Later binds of the same
					// Question2 therefore see the converted text.
					if (question.questionType == 63) {
						if (ContentUtils.needsConvert(question.options.get(i).name)) {
							question.options.get(i).name = ContentUtils.convert(question.options.get(i).name);
						}
					}
					PageConfig pageConfig = choiceDetailTextView.loadContent(view, "choice-" + i + "-" + idStr, question.options.get(i).name).setTextSize(15 * Dimens.DP).setEditable(false);
					// Before any redo the state comes from answerList; after a redo it comes from
					// currentAnswerList. Both are checked against blankList, and states 0, 1 and 2
					// map to color_44cdfc, color_ff6666 and color_787878 for both the letter and
					// the option text.
					if (question.redoTimes <= 0) {
						int stateStr = checkAnswerState(question.options.get(i).id, question.answerList, question.blankList, question.isRight);
						if (stateStr == 0) {
							choiceTextView.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
							pageConfig.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
						} else if (stateStr == 1) {
							choiceTextView.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
							pageConfig.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
						} else {
							choiceTextView.setTextColor(getContext().getResources().getColor(R.color.color_787878));
							pageConfig.setTextColor(getContext().getResources().getColor(R.color.color_787878));
						}
					} else {
						int stateStr = checkAnswerState(question.options.get(i).id, question.currentAnswerList, question.blankList, question.isRight);
						if (stateStr == 0) {
							choiceTextView.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
							pageConfig.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
						} else if (stateStr == 1) {
							choiceTextView.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
							pageConfig.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
						} else {
							choiceTextView.setTextColor(getContext().getResources().getColor(R.color.color_787878));
							pageConfig.setTextColor(getContext().getResources().getColor(R.color.color_787878));
						}
					}
					// The colour is set on the PageConfig before commit, so each option is
					// committed once with its final colour.
					pageConfig.commit();
				}
			}
			// The panel appears when the question is marked or has been redone. The first-answer
			// row needs redoTimes above zero, and the right-answer row plus the analysis need
			// isMarked.
			if (question.isMarked || question.redoTimes > 0) {
				bottomLayout.setVisibility(View.VISIBLE);
				if (question.redoTimes > 0) {
					firstAnswerLayout.setVisibility(View.VISIBLE);
					// Reads the first entry without a size check, so an empty answerList throws
					// and is caught below.
					firstAnswerView.setText(question.answerList.get(0).name);
				} else {
					firstAnswerLayout.setVisibility(View.GONE);
				}
				if (question.isMarked) {
					rightAnswerLayout.setVisibility(View.VISIBLE);
					rightAnswerView.setText(question.blankList.get(0).name);
					setAnalysis(question.answerExplain);
				} else {
					rightAnswerLayout.setVisibility(View.GONE);
				}
			} else {
				bottomLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the stem and options like bindQuestion but always colours from answerList, and it
	 * never touches the first-answer row or the analysis.
	 */
	public void bindAnswerQuestion(View view, Question2 question, String idStr) {
		try {
			questionContent.prepare(view, idStr);
			questionContent.loadContent(view, idStr, question.question).setTextSize(Dimens.DP * 16).setEditable(false).commit();
			for (int i = 0; i < choiceContainer.getChildCount(); i++) {
				choiceContainer.getChildAt(i).setVisibility(View.GONE);
			}
			// A non-empty extraText replaces question.answerList with the parsed answers, which
			// changes the Question2 object passed in.
			if (!TextUtils.isEmpty(question.extraText)) {
				question.answerList = Question2.parseAnswers(question.extraText);
			}
			if (question.options != null) {
				for (int i = 0; i < question.options.size(); i++) {
					LinearLayout choice = (LinearLayout) choiceContainer.getChildAt(i);
					choice.setVisibility(View.VISIBLE);
					TextView choiceTextView = (TextView) choice.findViewById(R.id.choice);
					choiceTextView.setText(question.options.get(i).id + "");
					QuestionTextView choiceDetailTextView = (QuestionTextView) (choice.findViewById(R.id.choice_detail));
					choiceDetailTextView.prepare(view, "choice-" + i + "-" + idStr);
					if (question.questionType == 63) {
						if (ContentUtils.needsConvert(question.options.get(i).name)) {
							question.options.get(i).name = ContentUtils.convert(question.options.get(i).name);
						}
					}
					PageConfig pageConfig = choiceDetailTextView.loadContent(view, "choice-" + i + "-" + idStr, question.options.get(i).name).setTextSize(15 * Dimens.DP).setEditable(false);
					int stateStr = checkAnswerState(question.options.get(i).id, question.answerList, question.blankList, question.isRight);
					// Unchosen options are grey, and a wrong choice turns red only once the
					// question is marked. Every other chosen option is color_44cdfc, including a
					// wrong choice on an unmarked question.
					if (stateStr == 2) {
						choiceTextView.setTextColor(getContext().getResources().getColor(R.color.color_787878));
						pageConfig.setTextColor(getContext().getResources().getColor(R.color.color_787878));
					} else if (stateStr == 1 && question.isMarked) {
						choiceTextView.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
						pageConfig.setTextColor(getContext().getResources().getColor(R.color.color_ff6666));
					} else {
						choiceTextView.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
						pageConfig.setTextColor(getContext().getResources().getColor(R.color.color_44cdfc));
					}
					pageConfig.commit();
				}
			}
			// When the question is marked, shows the panel with the first blankList name as the
			// right answer. firstAnswerLayout and analysisLayout keep whatever visibility they had
			// before.
			if (question.isMarked) {
				bottomLayout.setVisibility(View.VISIBLE);

				if (question.isMarked) {
					rightAnswerLayout.setVisibility(View.VISIBLE);
					rightAnswerView.setText(question.blankList.get(0).name);
				} else {
					rightAnswerLayout.setVisibility(View.GONE);
				}
			} else {
				bottomLayout.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the analysis block for null or empty text. Otherwise it renders the text read-only at
	 * 14dp in colour 0xff6d7887.
	 */
	private void setAnalysis(String analysis){
		if (TextUtils.isEmpty(analysis)){
			analysisLayout.setVisibility(View.GONE);
		}else {
			analysisLayout.setVisibility(View.VISIBLE);
			analysisView.loadText(analysis).setEditable(false).setTextSize(Dimens.DP * 14).setTextColor(0xff6d7887).commit();
		}
	}
}

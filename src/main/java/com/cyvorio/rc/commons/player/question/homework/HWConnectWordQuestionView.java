/*
 * Shows a connect-word question: the stem, the student's links built by ConnectWordUtils from
 * shortQuestion and an answer record's id and avatar, the candidate words as tags, and a bottom
 * panel with the first attempt, the right answer and the analysis. Everything except the stem is
 * bound only when fillAnswer is true. blueColor and redColor are opaque ARGB ints for right and
 * wrong text. If binding throws while fillAnswer is on, the answer, tag and bottom views are
 * hidden, so no half-filled block stays visible.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.ConnectWordUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.widgets.tag.TagGroupView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.xutils.ContentUtils;

import java.util.ArrayList;

public class HWConnectWordQuestionView extends FrameLayout implements QuestionView {

	private QuestionTextView questionContent;
	private LinearLayout bottomLayout;
	private LinearLayout firstAnswerLayout;
	private LinearLayout rightAnswerLayout;
	private QuestionTextView firstAnswerView;
	private QuestionTextView rightAnswerView;
	private QuestionTextView myAnswerView;
	private TagGroupView tagGroup;
	private TextView choiceDescView;
    private TagListView tagList;
	private HWQuestionAnalysisView analysisView;

	private int blueColor = 0xff44cdfc;
	private int redColor = 0xffff6666;
	boolean fillAnswer = true;

	public void setIsFillAnswer(boolean isFillAnswer){
		fillAnswer = isFillAnswer;
	}

    public HWConnectWordQuestionView(Context context) {
		super(context);
		initViews();
	}
	
	public HWConnectWordQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	protected void initViews() {
		// Inflates with a null root and then adds the result. The root's XML layout attributes are
		// therefore not applied, and addView gives it FrameLayout's default params.
		addView(View.inflate(getContext(), R.layout.hw_question_connect_word, null));

		questionContent = (QuestionTextView)findViewById(R.id.question_content);
		myAnswerView = (QuestionTextView)findViewById(R.id.tv_my_answer);
		bottomLayout = (LinearLayout)findViewById(R.id.ll_hw_bottom);
		firstAnswerLayout = (LinearLayout)findViewById(R.id.ll_hw_bottom_first_answer);
		rightAnswerLayout = (LinearLayout)findViewById(R.id.ll_hw_bottom_right_answer);
		firstAnswerView = (QuestionTextView)findViewById(R.id.tv_first_answer);
		rightAnswerView = (QuestionTextView) findViewById(R.id.tv_right_answer);
		choiceDescView = (TextView)findViewById(R.id.tv_choice_desc);
		tagGroup = (TagGroupView)findViewById(R.id.tagGroupView);
        tagList = (TagListView)findViewById(R.id.tagListView);
		analysisView = (HWQuestionAnalysisView)findViewById(R.id.ll_hw_bottom_analysis);

	}

	@Override
	public void bindQuestion(View view, Question2 question, String idStr) {
		try {
			questionContent.prepare(view, idStr);
			questionContent.loadContent(view, idStr, question.question).setTextSize(16 * Dimens.DP).commit();
			if (fillAnswer) {
				// Uses answerList before any redo and currentAnswerList after, and reads only the
				// first record. Each "|" in its avatar becomes a space, so "a|b" turns into "a b".
				String myAnswer = question.redoTimes <= 0 ? ConnectWordUtils.buildAnswerContent(question.shortQuestion, question.answerList.get(0).id + "", question.answerList.get(0).avatar.replace("|", " ")) : ConnectWordUtils.buildAnswerContent(question.shortQuestion, question.currentAnswerList.get(0).id + "", question.currentAnswerList.get(0).avatar.replace("|", " "));
				myAnswerView.setVisibility(View.VISIBLE);
				myAnswerView.prepare(view, "connect-" + idStr);
				// The colour follows question.isRight as a whole, not each link.
				PageConfig pageConfig = myAnswerView.loadContent(view, "connect-" + idStr, myAnswer);
				if (question.isRight) pageConfig.setTextColor(blueColor);
				else pageConfig.setTextColor(redColor);
				pageConfig.commit();

				// For questionType 74, option names pass through ContentUtils.convert into the
				// TagListView. Every other type puts the raw names into the TagGroupView. Both
				// paths hide the description and the tags when there are no options.
				if (question.questionType == 74) {
					tagList.setVisibility(View.VISIBLE);
					tagGroup.setVisibility(View.GONE);
					if (question.options != null && question.options.size() > 0) {
						choiceDescView.setVisibility(View.VISIBLE);
						tagList.setVisibility(View.VISIBLE);
						int size = question.options.size();
						ArrayList<String> optionName = new ArrayList<>();
						for (int i = 0; i < size; i++) {
							optionName.add(ContentUtils.convert(question.options.get(i).name));
						}
                        tagList.setBuildTags(optionName);
					} else {
						choiceDescView.setVisibility(View.GONE);
						tagList.setVisibility(View.GONE);
					}

				} else {
					tagGroup.setVisibility(View.VISIBLE);
					tagList.setVisibility(View.GONE);
					if (question.options != null && question.options.size() > 0) {
						choiceDescView.setVisibility(View.VISIBLE);
						tagGroup.setVisibility(View.VISIBLE);
						int size = question.options.size();
						String[] optionName = new String[size];
						for (int i = 0; i < size; i++) {
							optionName[i] = question.options.get(i).name;
						}
						tagGroup.setTags(optionName);
					} else {
						choiceDescView.setVisibility(View.GONE);
						tagGroup.setVisibility(View.GONE);
					}
				}

				// Resets the panel to visible with both rows hidden before the redo and marked
				// checks below decide its final state.
				bottomLayout.setVisibility(View.VISIBLE);
				rightAnswerLayout.setVisibility(View.GONE);
				firstAnswerLayout.setVisibility(View.GONE);

				if (question.redoTimes > 0 || question.isMarked) {
					bottomLayout.setVisibility(View.VISIBLE);

					if (question.redoTimes > 0) {
						firstAnswerLayout.setVisibility(View.VISIBLE);
						if (question.answerList != null) {
							// The first attempt comes from the first answerList record and is
							// always drawn in redColor at 13dp under the key "first-" + idStr.
							String firstAnswer = ConnectWordUtils.buildAnswerContent(question.shortQuestion, question.answerList.get(0).id + "", question.answerList.get(0).avatar.replace("|", " "));
							firstAnswerView.loadContent(view, "first-" + idStr, firstAnswer).setTextSize(13 * Dimens.DP).setTextColor(redColor).commit();
						}
					} else {
						firstAnswerLayout.setVisibility(View.GONE);
					}

					if (question.isMarked) {
						rightAnswerLayout.setVisibility(View.VISIBLE);
						if (question.blankList != null) {
							// The right answer comes from the first blankList record and is drawn
							// in blueColor at 13dp. The analysis text is passed to
							// HWQuestionAnalysisView.
							String rightAnswer = ConnectWordUtils.buildAnswerContent(question.shortQuestion, question.blankList.get(0).id + "", question.blankList.get(0).avatar.replace("|", " "));
							rightAnswerView.loadContent(view, "right-" + idStr, rightAnswer).setTextSize(13 * Dimens.DP).setTextColor(blueColor).commit();
						}
						analysisView.setAnalysisText(question.answerExplain);
					} else {
						rightAnswerLayout.setVisibility(View.GONE);
					}

				} else {
					bottomLayout.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Only the answer, tag and panel views are hidden here. The stem keeps whatever had
			// loaded before the failure.
			if (fillAnswer) {
				myAnswerView.setVisibility(View.GONE);
				choiceDescView.setVisibility(View.GONE);
				tagGroup.setVisibility(View.GONE);
				tagList.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.GONE);
			}
		}
	}

	public void setOnItemClickListener(QuestionItemClickListener listener) {
		// 不处理条目点击
	}

}

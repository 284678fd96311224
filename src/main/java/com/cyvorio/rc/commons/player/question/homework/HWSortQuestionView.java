/*
 * Renders an ordering homework question. The stem is shown with its order marker removed. The
 * options go in a grid when the first option's value carries an image type marker, and in a list
 * otherwise. Rows of labelled StateFlags show the student's orders and the reference order.
 * bindQuestion unpacks a Question2 into bindResult, which builds three flag lists from blankList,
 * answerList and currentAnswerList. It then picks the visible panels from redoTimes and isMarked.
 * Touch interception starts off; setIntercept(true) makes this view take touches away from its
 * children.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.app.widget.AccuracGridView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.adapter.ChoiceSortAdapter;
import com.cyvorio.rc.commons.player.adapter.HwChoiceAdapter;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.QuestionOption;
import com.cyvorio.rc.commons.question.StateFlags;
import com.cyvorio.rc.commons.question.StudentRecord;
import com.cyvorio.rc.commons.widgets.AccuracListView;
import com.cyvorio.rc.commons.xutils.TextStyleUtils;

import java.util.ArrayList;
import java.util.List;

public class HWSortQuestionView extends FrameLayout implements QuestionView {
	private QuestionTextView questionContent;
	private AccuracGridView answerGrid;
	private AccuracGridView optionGrid;
	private AccuracListView optionList;
	private LinearLayout bottomAnswerLayout;

	private LinearLayout rightAnswerLayout;
	private AccuracGridView rightAnswerGrid;

	private LinearLayout originAnswerLayout;
	private AccuracGridView originAnswerGrid;

	private LinearLayout analysisLayout;// 解析区域
	private QuestionTextView analysisText;// 解析区域

	private Context context;

	boolean isFillAnswer = true;

	public HWSortQuestionView(Context context) {
		super(context);
		initView(context);
	}

	public HWSortQuestionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public void setIsFillAnswer(boolean isFillAnswer) {
		this.isFillAnswer = isFillAnswer;

	}

	/**
	 * Inflates with this view as the parent, so the layout's children attach directly. The three
	 * answer grids get 6 columns on large screens and 3 otherwise.
	 */
	protected void initView(Context context) {
		this.context = context;
		setIntercept(false);

		View.inflate(this.context, R.layout.hw_question_sort, this);

		questionContent = (QuestionTextView) findViewById(R.id.question_content);
		answerGrid = (AccuracGridView) findViewById(R.id.gv_answer);
		optionGrid = (AccuracGridView) findViewById(R.id.gv_shoices);
		optionList = (AccuracListView) findViewById(R.id.lv_shoices);

		bottomAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_answer);
		originAnswerLayout = (LinearLayout) findViewById(R.id.layout_origin_answer);
		originAnswerGrid = (AccuracGridView) findViewById(R.id.gv_origin_answer);
		rightAnswerLayout = (LinearLayout) findViewById(R.id.layout_right_answer);
		rightAnswerGrid = (AccuracGridView) findViewById(R.id.gv_right_answer);

		analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
		analysisText = (QuestionTextView) findViewById(R.id.id_analysis);

		if (TextStyleUtils.isLargeScreen(getContext())) {
			answerGrid.setNumColumns(6);
			originAnswerGrid.setNumColumns(6);
			rightAnswerGrid.setNumColumns(6);
		} else {
			answerGrid.setNumColumns(3);
			originAnswerGrid.setNumColumns(3);
			rightAnswerGrid.setNumColumns(3);
		}
	}

	@Override
	public void bindQuestion(View view, Question2 question, String realAnswer) {
		// questionType is passed in as chooseNum, which becomes the option adapter's selected
		// index.
		bindResult(view, question.question, realAnswer, question.options,
				question.redoTimes, question.isMarked, question.blankList,
				question.answerList, question.currentAnswerList,
				question.answerExplain, question.questionType);

	}

	/**
	 * Does nothing, so item clicks are not forwarded to any listener.
	 */
	public void setOnItemClickListener(QuestionItemClickListener listener) {

	}

	// 绑定结果或成绩视图
	private void bindResult(View view, String question, String realAnswer,
			List<QuestionOption> options, int redoTimes, boolean isMarked,
			List<StudentRecord> blankList,
			List<StudentRecord> selectedFogFirstTimes,
			final List<StudentRecord> selected, String analysis, int chooseNum) {

		if (question != null) {
			// Removes the literal order marker so it is not rendered as part of the stem text.
			question = question.replace("#{\"type\":\"order\"}#", "");
		}
		PageConfig mTextView = questionContent.getPageBuilder(view, realAnswer,
				question);
		mTextView.build();

		HwChoiceAdapter choiceAdapter = new HwChoiceAdapter(context);
		choiceAdapter.setSelectedIndex(chooseNum);
		choiceAdapter.setItems(options);

		// options must be non-null and non-empty, or get(0) throws. Only the first option's value
		// decides whether every option is shown as a grid or as a list.
		String content = options.get(0).value;
		if (content!=null && content.contains("\"type\":\"img\"")){
			optionGrid.setVisibility(View.VISIBLE);
			optionList.setVisibility(View.GONE);
			optionGrid.setAdapter(choiceAdapter);
		}else{
			optionGrid.setVisibility(View.GONE);
			optionList.setVisibility(View.VISIBLE);
			optionList.setAdapter(choiceAdapter);
		}

		StateFlags choiceItem = null;
		// blankList must be non-null, and every non-empty answer list is indexed by i. Each such
		// list therefore needs at least blankList.size() entries, or get(i) throws. For example,
		// first answer [B,A,C] against blankList [A,B,C] gives enabled false, false, true.
		int len = blankList.size();
		List<StateFlags> flags = new ArrayList<StateFlags>();
		List<StateFlags> flagsSelected = new ArrayList<StateFlags>();
		List<StateFlags> flagsBlank = new ArrayList<StateFlags>();
		for (int i = 0; i < len; i++) {
			if (selectedFogFirstTimes != null && !selectedFogFirstTimes.isEmpty()) {
				choiceItem = new StateFlags();
				choiceItem.label = selectedFogFirstTimes.get(i).name;
				choiceItem.enabled = selectedFogFirstTimes.get(i).name
						.equals(blankList.get(i).name);
				flags.add(choiceItem);
			}
			if (selected != null && !selected.isEmpty()) {
				// Flags for the current answer are only built when the question has been redone.
				if (redoTimes > 0) {
					choiceItem = new StateFlags();
					choiceItem.label = selected.get(i).name;
					choiceItem.enabled = selected.get(i).name
							.equals(blankList.get(i).name);
					flagsSelected.add(choiceItem);
				}
			}
			choiceItem = new StateFlags();
			choiceItem.label = blankList.get(i).name;
			// Reference flags are always enabled, so the right-answer row shows every item
			// unmarked.
			choiceItem.enabled = true;
			flagsBlank.add(choiceItem);
		}
		ChoiceSortAdapter sortAdapter = new ChoiceSortAdapter(context);
		sortAdapter.setItems(flags);
		// With a redo, answerGrid shows the current answer and originAnswerGrid shows the first
		// attempt. Without one, answerGrid shows the first attempt and the origin panel is hidden.
		if (redoTimes > 0) {
			originAnswerLayout.setVisibility(VISIBLE);

			ChoiceSortAdapter cSortAdapter = new ChoiceSortAdapter(context);
			cSortAdapter.setItems(flagsSelected);
			answerGrid.setAdapter(cSortAdapter);
			originAnswerGrid.setAdapter(sortAdapter);
		} else {
			originAnswerLayout.setVisibility(GONE);
			answerGrid.setAdapter(sortAdapter);
		}
		if (isMarked) {
			rightAnswerLayout.setVisibility(VISIBLE);
			ChoiceSortAdapter blSortAdapter = new ChoiceSortAdapter(context);
			blSortAdapter.setItems(flagsBlank);
			rightAnswerGrid.setAdapter(blSortAdapter);
			// The analysis is only refreshed when the question is marked; otherwise analysisLayout
			// keeps its previous state.
			setAnalysis(analysis);
		} else {
			rightAnswerLayout.setVisibility(GONE);
		}
		// The bottom area is hidden only when there is neither a redo nor marking.
		if (redoTimes <= 0 && !isMarked) {
			bottomAnswerLayout.setVisibility(GONE);
		} else {
			bottomAnswerLayout.setVisibility(VISIBLE);
		}
	}

	/**
	 * A null or empty analysis hides the panel. Otherwise the text is built without wrapping, at
	 * 14 units, in a fixed grey.
	 */
	private void setAnalysis(String analysis) {
		if (TextUtils.isEmpty(analysis)) {
			analysisLayout.setVisibility(View.GONE);
		} else {
			analysisLayout.setVisibility(View.VISIBLE);

			analysisText.getTextBuilder(analysis)
					.setWrap(false)
					.setFontSize(Dimens.unit * 14)
					.setTextColor(0xff6d7887)
					.build();
		}
	}

	private boolean intercept = false;

	public void setIntercept(boolean intercept) {
		this.intercept = intercept;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While intercept is true every touch event is claimed here, so the option and answer
		// grids receive none.
		return intercept ? true : super.onInterceptTouchEvent(ev);
	}

}

/*
 * Renders a vertical-calculation homework question. The stem's blanks are drawn as coloured spans,
 * and optional first-answer and right-answer copies of the same stem sit below it, with an
 * analysis panel. bindQuestion prepares the stem page and calls addSpans, which adds one
 * FormulaInfo span per record through buildStyle. The colour comes from RecordMatchUtils.isMatched
 * against blankList, and the text is the record's code up to the first "|". After building the
 * stem it chooses the bottom panels from redoTimes and isMarked. Any exception during binding is
 * printed and swallowed, which leaves the views as far as binding got.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.block.PageItem;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.richtext.RichTextFactory;
import com.cyvorio.rc.commons.player.text.RecordMatchUtils;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.StudentRecord;

import java.util.List;

public class HWVerticalCalculationQuestionView extends FrameLayout implements
		QuestionView {

    private QuestionTextView questionContent;

    private LinearLayout bottomLayout;
    private LinearLayout firstAnswerLayout;
    private LinearLayout rightAnswerLayout;
    private QuestionTextView firstAnswerText;
    private QuestionTextView rightAnswerText;

    private LinearLayout analysisLayout;// 解析区域
    private QuestionTextView analysisText;// 解析区域

    private Context context;
    private RichTextFactory.EditMode editMode;
    /**
     * correctColor is used for matched spans and the right-answer text, wrongColor for unmatched
     * spans and the first-answer text.
     */
    private int correctColor = 0xff44cdfc;
    private int wrongColor = 0xffff6666;
    private int defaultColor = 0xff333333;
    boolean isFillAnswer = true;

    public HWVerticalCalculationQuestionView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HWVerticalCalculationQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HWVerticalCalculationQuestionView(Context context,
                                             RichTextFactory.EditMode editMode) {
        super(context);
        this.context = context;
        this.editMode = editMode;
        initView();
    }

    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    protected void initView() {
        // The layout is inflated without a parent and then added as a single child of this
        // FrameLayout.
        addView(View.inflate(getContext(), R.layout.hw_question_vertical_homework, null));

        questionContent = (QuestionTextView) findViewById(R.id.question_content);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        firstAnswerText = (QuestionTextView) findViewById(R.id.tv_first_answer);
        rightAnswerText = (QuestionTextView) findViewById(R.id.tv_right_answer);

        analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        analysisText = (QuestionTextView) findViewById(R.id.id_analysis);

        // Each text view is at least as wide as the screen in pixels, for example 1080 on a
        // 1080-pixel-wide display.
        int SW = context.getResources().getDisplayMetrics().widthPixels;// 屏宽
        questionContent.setMinimumWidth(SW);
        firstAnswerText.setMinimumWidth(SW);
        rightAnswerText.setMinimumWidth(SW);
        analysisText.setMinimumWidth(SW);
    }

    @Override
    public void bindQuestion(View view, Question2 question, String realAnswer) {

        try {
            questionContent.prepare(view, realAnswer);
            PageConfig documentConfig = questionContent.getPageBuilder(view, realAnswer,
                    question.question).setFontSize(Dimens.unit * 16);

            // Spans go into the stem only in fill mode: answerList before any redo,
            // currentAnswerList after one. The -1 size makes addSpans skip its own setFontSize
            // call.
            if (isFillAnswer) {
                if (question.redoTimes <= 0) {
                    addSpans(questionContent, documentConfig,
                            question.answerList, question.blankList, -1);
                } else {
                    addSpans(questionContent, documentConfig,
                            question.currentAnswerList, question.blankList, -1);
                }

                // This extra line spacing is applied only for questionType 15.
                if (question.questionType == 15) {
                    documentConfig.setLineSpacing(400, "0.64f");
                }
            }

            documentConfig.build();

            if (!isFillAnswer) {
                // Runs after build(), because it walks the blocks that build() produced and clears
                // focus on each one.
                List<PageItem> paraList = questionContent.getBlocks();
                for (int i = 0; i < paraList.size(); i++) {
                    paraList.get(i).setFocused(false);
                }
            }

            // Visibilities are reset to a known state before the redo and marking checks below
            // decide them.
            bottomLayout.setVisibility(VISIBLE);
            rightAnswerLayout.setVisibility(View.GONE);
            firstAnswerLayout.setVisibility(View.GONE);

            // 第一次回答和正确答案
            String question_first = question.shortQuestion;
            String question_right = question.shortQuestion;

            // Both answer views render the full question text, not shortQuestion.
            question_first = question.question;
            question_right = question.question;

            // Both builders are created up front but only built when their panel is shown.
            PageConfig rightDocConfig = rightAnswerText
                    .getTextBuilder(question_right).setTextColor(correctColor);

            PageConfig firstDocConfig = firstAnswerText.getTextBuilder(question_first)
                    .setTextColor(wrongColor);

            // 作答数据和正确答案数据
            if (question.redoTimes <= 0 && !question.isMarked) {
                // Without a redo and without marking, no answer comparison is shown at all.
                bottomLayout.setVisibility(GONE);
            } else {
                bottomLayout.setVisibility(VISIBLE);
                // 第一次作答
                if (question.redoTimes > 0) {
                    firstAnswerLayout.setVisibility(VISIBLE);
                    // The first attempt's records are compared against blankList and drawn at size
                    // 16.
                    addSpans(firstAnswerText, firstDocConfig,
                            question.answerList, question.blankList, 16);
                    firstDocConfig.setLineSpacing(400, "0.64f");
                    firstDocConfig.build();
                } else {
                    firstAnswerLayout.setVisibility(View.GONE);
                }
                // 最终答案
                if (question.isMarked) {
                    rightAnswerLayout.setVisibility(VISIBLE);
                    // blankList is passed as both the records and the reference for the
                    // right-answer copy.
                    addSpans(rightAnswerText, rightDocConfig,
                            question.blankList, question.blankList, 16);
                    rightDocConfig.setLineSpacing(400, "0.64f");
                    rightDocConfig.build();
                    setAnalysis(question.answerExplain);
                } else {
                    rightAnswerLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Swallowing the exception means a failure part-way leaves the earlier visibility
            // changes in place.
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }

    /**
     * The colour depends only on the match result. The text is the record's code, or the part
     * before the first "|": "12|twelve" gives "12", and "|5" gives an empty string. A null or
     * empty code leaves the text unset. The pipe is escaped because split takes a regex.
     */
    public FormulaInfo buildStyle(StudentRecord blankRecord,
                                  List<StudentRecord> answerList) {
        FormulaInfo st = new FormulaInfo();
        if (RecordMatchUtils.isMatched(blankRecord, answerList)) {
            st.setColor(correctColor);
        } else {
            st.setColor(wrongColor);
        }
        if (!TextUtils.isEmpty(blankRecord.code)) {

            if (blankRecord.code.contains("|")) {
                String[] codes = blankRecord.code.split("\\|");
                st.setText(codes[0]);
            } else {
                st.setText(blankRecord.code);
            }

        }
        return st;
    }

    /**
     * The builder is always reset and set to no-wrap, even when records is null. The font size is
     * changed only when textSize is positive, and each record adds one span keyed by its id.
     */
    public void addSpans(QuestionTextView textView, PageConfig pageConfig,
                         List<StudentRecord> records, List<StudentRecord> blanks,
                         int textSize) {
        prepareText(textView, pageConfig);

        if (records != null) {

            if (textSize > 0) {
                pageConfig.setFontSize(Dimens.unit * textSize);
            }

            for (StudentRecord record : records) {
                FormulaInfo formulaInfo = buildStyle(record, blanks);
                pageConfig.addSpan(record.id, formulaInfo);
            }
        }
    }

    public void prepareText(QuestionTextView textView, PageConfig pageConfig) {
        // Clears the builder's earlier settings and turns wrapping off; the textView argument is
        // not used.
        pageConfig.reset();
        pageConfig.setWrap(false);
    }

    private void setAnalysis(String analysis) {
        // Same rule as the stem's analysis: hide when empty, otherwise grey 14-unit non-wrapping
        // text.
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

}

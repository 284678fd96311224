/*
 * Renders a matching homework question read-only in a rich-text view, with an optional panel below
 * it for the student's first attempt, the correct answer and an explanation. bindQuestion uses
 * redoTimes to pick which answer list fills the main text, and uses redoTimes and isMarked to
 * decide which bottom rows appear. Each text goes through renderText, which builds the page with a
 * custom block factory and passes the answers as JSON produced by buildAnswerJson. The fillAnswer
 * flag, read during rendering, decides whether answers are placed into the pages at all.
 */
package com.cyvorio.rc.commons.player.question.homework;

import com.cyvorio.rc.commons.richtext.RichTextFactory.SpaciousStyle;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.FloatItem;
import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.BlankView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.richtext.RichTextFactory;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.StudentRecord;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HWMatchQuestionView extends FrameLayout implements QuestionView {
    private QuestionTextView questionContent;

    /*** 底部答案布局*/
    private LinearLayout bottomLayout;

    /**** 第一次答案layout*/
    private LinearLayout firstAnswerLayout;
    /*** 最终答案布局*/
    private LinearLayout rightAnswerLayout;

    /**** 第一次答案*/
    private QuestionTextView firstAnswerView;
    /*** 最终答案*/
    private QuestionTextView rightAnswerView;

    private LinearLayout analysisLayout;
    private QuestionTextView analysisView;

    /**
     * When above zero, renderText passes this value as text to page variables 301 and 302.
     */
    private int questionIndex;
    private TextView firstAnswerText;
    /**
     * When true, onInterceptTouchEvent claims every touch, so the child views, including the
     * blanks, receive none.
     */
    private boolean intercept = false;
    /**
     * When false, renderText builds pages without setting variable 300, so answers are not filled
     * in; it must be set before bindQuestion to take effect.
     */
    boolean fillAnswer = true;

    public HWMatchQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWMatchQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setIsFillAnswer(boolean fillAnswer) {
        this.fillAnswer = fillAnswer;
    }

    /**
     * Both constructors call this, so every view field below is assigned before bindQuestion runs;
     * the blank-question layout is inflated into this frame first so findViewById can reach its
     * children.
     */
    protected void initView() {
        View mConvertView = View.inflate(getContext(), R.layout.hw_question_blank, null);
        addView(mConvertView);
        questionContent = (QuestionTextView) findViewById(R.id.question_content);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        firstAnswerView = (QuestionTextView) findViewById(R.id.tv_first_answer);
        firstAnswerText = (TextView) findViewById(R.id.tv_first_answer_txt);
        rightAnswerView = (QuestionTextView) findViewById(R.id.tv_right_answer);


        analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        analysisView = (QuestionTextView) findViewById(R.id.id_analysis);
    }

    @Override
    public void bindQuestion(View view, Question2 question, String qCode) {
        try {
            // A question never redone shows its only attempt (answerList) in the main text; after
            // a redo the main text shows the latest attempt (currentAnswerList) and the first
            // attempt moves to the bottom panel.
            if (question.redoTimes <= 0) {
                renderText(questionContent, question.question, question.answerList, question.blankList);
            } else {
                renderText(questionContent, question.question, question.currentAnswerList, question.blankList);
            }
            // Every row is reset first so that binding the same view to another question starts
            // from a known state before the checks below.
            bottomLayout.setVisibility(VISIBLE);
            rightAnswerLayout.setVisibility(GONE);
            firstAnswerLayout.setVisibility(GONE);

            if (question.redoTimes > 0 || question.isMarked) {
                bottomLayout.setVisibility(VISIBLE);
                if (question.redoTimes > 0) {
                    firstAnswerLayout.setVisibility(VISIBLE);
                    renderText(firstAnswerView, question.question, question.answerList, question.blankList);
                } else {
                    firstAnswerLayout.setVisibility(GONE);
                }
                if (question.isMarked) {
                    rightAnswerLayout.setVisibility(VISIBLE);
                    // The correct answers are passed as both lists, so this view shows the
                    // solution filled in rather than the student's entry.
                    renderText(rightAnswerView, question.question, question.blankList, question.blankList);
                    setAnalysis(question.answerExplain);
                } else {
                    rightAnswerLayout.setVisibility(GONE);
                }
            } else {
                bottomLayout.setVisibility(GONE);
            }

        } catch (Exception e) {
            // Any failure while rendering, such as a missing list entry, is only printed; rows
            // whose visibility was already set keep it.
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }


    /**
     * Builds a non-editable 15dp page for text with a block factory that turns blank blocks into
     * BlankView subclasses and para_begin markers into SpaciousStyle; every other block type falls
     * back to RichTextFactory.
     */
    private void renderText(QuestionTextView textView, String text,
                            List<StudentRecord> currectAnswer, List<StudentRecord> rightAnswer) {
        CYSinglePageView.Builder builder = textView.getBuilder(text);
        builder.setFontSize(Dimens.DP * 15);
        if (questionIndex > 0) {
            builder.setVariable(302, "" + questionIndex);
            builder.setVariable(301, "" + questionIndex);
        }
        builder.setEditable(false);
        builder.setBlockFactory(new RichTextFactory() {
            @Override
            protected <T extends Block> T createBlock(PageConfig config, String type, String param) {
                if ("blank".equals(type)) {
                    return (T) new BlankView(config, param) {
                        @Override
                        public void setLeft(int left) {
                            // a monopoly blank without an offset is centred on the page
                            if (getFloatStyle() == FloatItem.FloatStyle.Style_MONOPOLY && left == 0) {
                                // Example: a page width of 600 and a blank width of 200 give a
                                // left offset of (600 - 200) / 2 = 200, leaving 200 on each side.
                                super.setLeft((getPageContext().getPageWidth() - getTotalWidth()) / 2);
                            } else {
                                super.setLeft(left);
                            }
                        }
                    };
                } else if ("para_begin".equals(type)) {
                    return (T) new SpaciousStyle(config, param);
                }
                return super.createBlock(config, type, param);
            }
        }).build();
        if (fillAnswer) {
            // Only the first record of each list is read, and its code must hold JSON text; with
            // no student records, variable 300 is set from two empty strings.
            if (currectAnswer.size() > 0) {
                String current = currectAnswer.get(0).code;
                String right = rightAnswer.get(0).code;
                // If either code is empty, variable 300 is not set for this page.
                if (!TextUtils.isEmpty(current) && !TextUtils.isEmpty(right)) {
                    String answerResult = buildAnswerJson(right, current);
                    builder.setVariable(300, answerResult);
                }
            } else {
                builder.setVariable(300, buildAnswerJson("", ""));
            }
        }
    }

    /**
     * Wraps the correct answer under rightAnswer and, when present, the student's answer under
     * userAnswer. Example: right {"a":1} with an empty current gives {"rightAnswer":{"a":1}}. If a
     * string is not valid JSON, the exception is printed and whatever was added before it is
     * returned.
     */
    private String buildAnswerJson(String right, String current) {
        JSONObject answerJSON = new JSONObject();
        try {
            JSONObject rightJson = new JSONObject(right);
            answerJSON.put("rightAnswer", rightJson);
            if (!TextUtils.isEmpty(current)) {
                JSONObject currentJson = new JSONObject(current);
                answerJSON.put("userAnswer", currentJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answerJSON.toString();
    }

    /****
     * 设置解析内容
     *
     * @param analysis
     */
    private void setAnalysis(String analysis) {
        // A null or empty explanation hides the analysis row instead of rendering an empty page.
        if (TextUtils.isEmpty(analysis)) {
            analysisLayout.setVisibility(GONE);
        } else {
            analysisLayout.setVisibility(VISIBLE);
            analysisView.getBuilder(analysis)
                    .setEditable(false)
                    .setFontSize(Dimens.DP * 14)
                    .setTextColor(0xff6d7887)
                    .build();
        }
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes this and the following events of the gesture to this view's own
        // onTouchEvent, so no child reacts to taps.
        if (intercept) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }
}

/*
 * Renders a true/false question whose stem holds one blank, id 1, filled with a tick or a cross,
 * plus a bottom panel with the earlier answer, the correct answer and the explanation. Answers are
 * coded as the strings "1" (√) and "0" (×); any other value shows empty text in the stem.
 * bindQuestion picks the original or current answer by redoTimes and colours it against
 * rightBlankAnswer. showResult is a second entry point that may overwrite originBlankAnswer from
 * extraText, and it shows the answer uncoloured when the question is unmarked. Both catch and
 * print every exception.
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
import com.solsabex.coretext.support.FormulaInfo;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;

/**
 * 描述: 判断题样式,"正确/错误"
 */
public class HWJudgeQuestionView extends FrameLayout implements QuestionView {
    /**
     * 题干布局
     */
    private QuestionTextView questionText;
    /**
     * 选择布局
     */
    private LinearLayout choiceLayout;
    /**
     * 底部布局
     */
    private LinearLayout bottomLayout;
    /**
     * 上次作答
     */
    private LinearLayout firstAnswerLayout;
    /**
     * 正确答案
     */
    private LinearLayout rightAnswerLayout;
    /**
     * 正确答案
     */
    private TextView rightAnswerView;
    /**
     * 第一次作答
     */
    private TextView firstAnswerView;
    /**
     * 解析布局
     */
    private LinearLayout analysisLayout;
    /**
     * 解析内容
     */
    private QuestionTextView analysisText;

    /**
     * 上次作答文字
     **/
    private TextView firstAnswerLabel;

    // 正确选项颜色
    private int rightColor = 0xFF44CDFC;
    // 错误选项颜色
    private int wrongColor = 0xFFFF6666;


    public HWJudgeQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWJudgeQuestionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    protected void initView() {
        addView(View.inflate(getContext(), R.layout.hw_question_judge, null));
        questionText = (QuestionTextView) findViewById(R.id.question_content);
        choiceLayout = (LinearLayout) findViewById(R.id.choice_content);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        rightAnswerView = (TextView) findViewById(R.id.tv_right_answer);
        firstAnswerLabel = (TextView) findViewById(R.id.tv_first_answer_txt);
        firstAnswerView = (TextView) findViewById(R.id.tv_first_answer);
        analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        analysisText = (QuestionTextView) findViewById(R.id.id_analysis);


    }

    /**
     * Right colour only when rightAnswer is non-null and equals code, e.g. code "1" with right "1"
     * gives a blue √. A null code gives wrong colour with empty text.
     */
    public FormulaInfo buildJudgeText(String code, String rightAnswer) {
        FormulaInfo info = new FormulaInfo();
        info.setEditable(false);
        if (rightAnswer != null && rightAnswer.equals(code)) {
            info.setTextColor(rightColor);
        } else {
            info.setTextColor(wrongColor);
        }
        if ("1".equals(code)) {
            info.setText("\u221A");
        } else if ("0".equals(code)) {
            info.setText("\u00D7");
        } else {
            info.setText("");
        }
        return info;
    }

    public void resetText(QuestionTextView questionText, PageConfig questionConfig) {
        // Clears any blank set earlier on this config and makes the page read-only.
        questionConfig.reset();
        questionConfig.setEditable(false);
    }

    public void appendJudgeResult(QuestionTextView questionText, PageConfig questionConfig, String code, String rightAnswer) {
        // Always fills blank 1, the only blank this view sets.
        resetText(questionText, questionConfig);
        FormulaInfo finalInfo = buildJudgeText(code, rightAnswer);
        questionConfig.setBlank(1, finalInfo);
    }

    public void setIsFillAnswer(boolean isFillAnswer) {

    }

    @Override
    public void bindQuestion(View parent, Question2 question, String itemId) {
        try {
            questionText.bindPage(parent, itemId);
            // The commit waits until the blank has been filled.
            PageConfig questionConfig = questionText.buildPage(parent, itemId,question.question).setTextSize(Dimens.DP * 16).setEditable(false);
            // A first attempt shows originBlankAnswer; a redone one shows currentBlankAnswer.
            if (question.redoTimes <= 0) {
                //第一次作答
                appendJudgeResult(questionText, questionConfig, question.originBlankAnswer, question.rightBlankAnswer);
            } else {
                appendJudgeResult(questionText, questionConfig, question.currentBlankAnswer, question.rightBlankAnswer);
            }
            questionConfig.commit();
            // The panel shows only for marked or redone questions, so an unmarked first attempt
            // hides it.
            if ((question.isMarked || question.redoTimes > 0)) {
                bottomLayout.setVisibility(View.VISIBLE);
                //上次作答
                if (question.redoTimes > 0) {
                    // The earlier answer is always drawn in wrong colour, and its symbols carry a
                    // trailing U+FE0F unlike the stem's.
                    firstAnswerLayout.setVisibility(View.VISIBLE);
                    firstAnswerView.setTextColor(wrongColor);
                    if ("1".equals(question.originBlankAnswer)) {
                        firstAnswerView.setText("√\uFE0F");
                    } else if ("0".equals(question.originBlankAnswer)) {
                        firstAnswerView.setText("×\uFE0F");
                    } else {
                        firstAnswerView.setText("");
                    }
                } else {
                    firstAnswerLayout.setVisibility(View.GONE);
                }
                //正确答案
                if (question.isMarked) {
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    rightAnswerView.setTextColor(rightColor);
                    // Any right answer other than "1", including null, shows ×.
                    if ("1".equals(question.rightBlankAnswer)) {
                        rightAnswerView.setText("√");
                    } else {
                        rightAnswerView.setText("×");
                    }
                    // The explanation is filled only for marked questions.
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
     * Fills blank 1 with no comparison, so the answer always shows in right colour.
     */
    public void appendJudgeAnswer(QuestionTextView questionText, PageConfig questionConfig, String code) {
        resetText(questionText, questionConfig);
        questionConfig.setBlank(1, buildSingleJudgeText(code));
    }

    public void showResult(View parent, Question2 question, String itemId) {

        try {
            // Unlike bindQuestion, this builds the page without calling bindPage first.
            PageConfig questionConfig = questionText.buildPage(parent, itemId,question.question).setTextSize(Dimens.DP * 16).setEditable(false);

            // 布置作答结果
            if (!TextUtils.isEmpty(question.extraText)) {
                question.originBlankAnswer = question.extraText;
            }
            // Marked answers are coloured against the right answer; unmarked ones use the plain
            // right colour.
            if (question.isMarked) {
                appendJudgeResult(questionText, questionConfig, question.originBlankAnswer, question.rightBlankAnswer);
            } else {
                appendJudgeAnswer(questionText, questionConfig, question.originBlankAnswer);
            }

            questionConfig.commit();
            if (question.isMarked) {
                bottomLayout.setVisibility(View.VISIBLE);
                // The earlier-answer row stays hidden here even though its text and colour are
                // set.
                firstAnswerLayout.setVisibility(View.GONE);
                firstAnswerView.setTextColor(rightColor);
                if ("1".equals(question.originBlankAnswer)) {
                    firstAnswerView.setText("√\uFE0F");
                } else if ("0".equals(question.originBlankAnswer)) {
                    firstAnswerView.setText("×\uFE0F");
                } else {
                    firstAnswerView.setText("");
                }

                if (question.isMarked) {
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    // For a right answer only the right-answer view is recoloured; for a wrong one
                    // the earlier-answer view turns wrong colour, and the right-answer view keeps
                    // its previous colour.
                    if (question.isRight) {
                        rightAnswerView.setTextColor(rightColor);
                    } else {
                        firstAnswerView.setTextColor(wrongColor);
                    }
                    if ("1".equals(question.rightBlankAnswer)) {
                        rightAnswerView.setText("√");
                    } else {
                        rightAnswerView.setText("×");
                    }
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
     * Same symbol mapping as buildJudgeText, but always in right colour.
     */
    public FormulaInfo buildSingleJudgeText(String code) {
        // 缺省值
        FormulaInfo info = new FormulaInfo();
        info.setEditable(false);
        info.setTextColor(rightColor);
        if ("1".equals(code)) {
            info.setText("\u221A");
        } else if ("0".equals(code)) {
            info.setText("\u00D7");
        } else {
            info.setText("");
        }

        return info;
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }

    private void setAnalysis(String analysis) {

        // An empty or null explanation hides its layout; otherwise it is drawn read-only at 14dp
        // in grey.
        if (TextUtils.isEmpty(analysis)) {
            analysisLayout.setVisibility(View.GONE);
        } else {
            analysisLayout.setVisibility(View.VISIBLE);
            analysisText.buildText(analysis).setEditable(false).setTextSize(Dimens.DP * 14).setTextColor(0xFF6D7887).commit();
        }
    }

}

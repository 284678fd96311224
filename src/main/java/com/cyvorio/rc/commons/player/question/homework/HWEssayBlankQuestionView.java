/*
 * Renders a fill-in-the-blank essay question: the stem with each blank filled by the student's
 * answer, coloured by whether it matches the correct blanks, plus a bottom panel with the earlier
 * attempt, the correct answers and the explanation. bindQuestion builds the stem page and fills
 * blanks through appendOptions and buildOptionInfo. It then sets panel visibility from redoTimes
 * and isRight. appendOptions resets a PageConfig and sets one blank per record, keyed by the
 * record id, and leaves the commit to its caller. Any exception inside bindQuestion is caught and
 * printed, so a failure leaves the view partly bound.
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
import com.solsabex.coretext.block.PageItem;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.text.RecordMatchUtils;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.StudentRecord;

import java.util.List;

/**
 * 作文填空
 */

public class HWEssayBlankQuestionView extends FrameLayout implements QuestionView {
    /**
     * 题干
     */
    private QuestionTextView questionText;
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
     * 第一次作答答案
     */
    private QuestionTextView firstAnswerText;
    /**
     * 答案
     */
    private QuestionTextView rightAnswerText;
    /**
     * 解析布局
     */
    private LinearLayout analysisLayout;
    /**
     * 解析内容
     */
    private QuestionTextView analysisText;

    /**
     * Shows the correct blank codes as one plain string.
     */
    private TextView essayRightAnswerView;

    // 正确选项颜色
    private int rightColor = 0xFF44CDFC;
    // 错误选项颜色
    private int wrongColor = 0xFFFF6666;

    /**
     * When false, the stem's blanks stay unfilled and its page items are made unfocusable.
     */
    boolean isFillAnswer = true;

    public HWEssayBlankQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWEssayBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    protected void initView() {
        // Inflated with a null parent and then added, so the XML root's layout attributes are not
        // applied.
        addView(View.inflate(getContext(), R.layout.hw_essay_question_blank, null));
        questionText = (QuestionTextView) findViewById(R.id.question_content);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        firstAnswerText = (QuestionTextView) findViewById(R.id.tv_first_answer);
        rightAnswerText = (QuestionTextView) findViewById(R.id.tv_right_answer);
        analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        analysisText = (QuestionTextView) findViewById(R.id.id_analysis);
        essayRightAnswerView = (TextView) findViewById(R.id.essay_right_answer);
    }

    @Override
    public void bindQuestion(View parent, Question2 question, String itemId) {
        try {
            questionText.bindPage(parent, itemId);
            // The config is kept uncommitted so the blanks can be set before one commit.
            PageConfig questionConfig = questionText.buildPage(parent, itemId, question.question).setTextSize(Dimens.DP * 16);
            if (isFillAnswer) {
                // A first attempt shows answerList, a redone one currentAnswerList; offset -1
                // keeps the 16dp size.
                if (question.redoTimes <= 0) {
                    //第一次作答
                    appendOptions(questionText, questionConfig,question.answerList, question.blankList, -1);
                } else {
                    //重做过,使用当前作答
                    appendOptions(questionText, questionConfig,question.currentAnswerList, question.blankList, -1);
                }
            }
            questionConfig.commit();

            // Unfocusable page items keep the blanks from taking input.
            if (!isFillAnswer) {
                List<PageItem> list = questionText.getPageItems();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setFocusable(false);
                }
            }

            // These calls set a known starting state before the branches below decide what stays
            // shown.
            bottomLayout.setVisibility(View.VISIBLE);
            rightAnswerLayout.setVisibility(View.GONE);
            firstAnswerLayout.setVisibility(View.GONE);
            // Both answer pages start from the short stem; only the first-answer page gets its
            // blanks filled below.
            String rightAnswerTxt = question.shortQuestion;
            String firstAnswerTxt = question.shortQuestion;
            //填空答题结果
            rightAnswerText.bindPage(parent,  "right" +itemId);
            firstAnswerText.bindPage(parent,  "first" +itemId);
            rightAnswerText.buildPage(parent, "right" +itemId, rightAnswerTxt).setTextColor(rightColor);
            PageConfig firstTConfig = firstAnswerText.buildPage(parent,"first" +itemId,  firstAnswerTxt).setTextColor(wrongColor);
            boolean isAllRight = question.isRight;
            // A first attempt that is all right hides the whole panel; any redo or wrong answer
            // shows it.
            if (question.redoTimes <= 0 && isAllRight) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
                //上次作答
                if (question.redoTimes > 0) {
                    firstAnswerLayout.setVisibility(View.VISIBLE);
                    appendOptions(firstAnswerText, firstTConfig, question.answerList, question.blankList, 13);
                    firstTConfig.commit();
                } else {
                    firstAnswerLayout.setVisibility(View.GONE);
                }

                //正确答案
                if (!question.isRight) {
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    StringBuilder builder=new StringBuilder();
                    for (StudentRecord studentRecord: question.blankList){
                        builder.append(" ").append(studentRecord.code);
                    }
                    essayRightAnswerView.setText(builder.toString());
                    setAnalysis(question.answerExplain);
                } else {
                    rightAnswerLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }

    /**
     * A null record yields right colour with two spaces as a placeholder. Otherwise the colour
     * follows RecordMatchUtils.isMatched, and a code containing "|" shows only its first piece,
     * e.g. "color|colour" shows "color". An empty code leaves the text unset.
     */
    public FormulaInfo buildOptionInfo(StudentRecord record, List<StudentRecord> rightAnswerList) {
        // 缺省值
        FormulaInfo info = new FormulaInfo();
        if (record != null) {
            boolean isMatch = RecordMatchUtils.isMatched(record, rightAnswerList);
            if (isMatch) {
                // 正确答案
                info.setTextColor(rightColor);
            } else {
                // 错误答案
                info.setTextColor(wrongColor);
            }
            if (!TextUtils.isEmpty(record.code)) {
                if (record.code.contains("|")) {
                    String[] values = record.code.split("\\|");
                    info.setText(values[0]);
                } else {
                    info.setText(record.code);
                }
            }
        } else {
            info.setTextColor(rightColor);
            info.setText("  ");
        }
        return info;
    }

    /**
     * 添加选项
     */

    public void appendOptions(QuestionTextView questionText, PageConfig questionConfig,List<StudentRecord> sandboxOptions, List<StudentRecord> rightAnswerList, int offset) {
        // Resetting first clears any blanks set earlier on this config. A null list leaves it
        // empty. A positive offset becomes the text size in dp, e.g. 13 gives 13 * DP.
        resetText(questionText, questionConfig);
        if (sandboxOptions != null) {
            if (offset > 0) {
                questionConfig.setTextSize(offset * Dimens.DP);
            }
            // A non-empty answer list fills each answered blank by record id.
            if (sandboxOptions.size() > 0) {
                // 布置答案
                for (StudentRecord tempRecord : sandboxOptions) {
                    FormulaInfo finalInfo = buildOptionInfo(tempRecord, rightAnswerList);
                    // 答案替换
                    questionConfig.setBlank(tempRecord.id, finalInfo);
                }
            } else {
                // An empty answer list fills every correct blank with the placeholder, so the
                // blanks still show.
                for (StudentRecord record : rightAnswerList) {
                    FormulaInfo finalInfo = buildOptionInfo(null, rightAnswerList);
                    // 答案替换
                    questionConfig.setBlank(record.id, finalInfo);
                }
            }
        }
    }

    public void resetText(QuestionTextView questionText, PageConfig questionConfig) {
        // Clears the page's earlier blanks and makes it read-only before new blanks are set.
        questionConfig.reset();
        questionConfig.setEditable(false);
    }

    private void setAnalysis(String analysis) {

        // An empty or null explanation hides its layout; otherwise it is drawn read-only at 14dp
        // in grey.
        if (TextUtils.isEmpty(analysis)){
            analysisLayout.setVisibility(View.GONE);
        }else {
            analysisLayout.setVisibility(View.VISIBLE);
            analysisText.buildText(analysis).setEditable(false).setTextSize(Dimens.DP * 14).setTextColor(0xFF6D7887).commit();
        }
    }



}

/*
 * Renders a calculation question whose steps each follow an equals sign. The steps and their right
 * or wrong colours are joined into "="-separated strings and set on a PageConfig as two numbered
 * properties. bindQuestion passes answerList before any redo, or currentAnswerList after, to
 * renderOptions, then builds a shared template for the bottom panel. The panel reuses that
 * template for the first attempt from answerList and for the right answer from blankList.
 * collectTexts and lastElement turn StudentRecord lists into the code strings that
 * FormulaUtils.buildOptions takes, and binding errors are caught and printed.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.OptionHolder;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.StudentRecord;
import com.cyvorio.rc.commons.xutils.FormulaUtils;

import java.util.ArrayList;
import java.util.List;

public class HWDegenerateCalculationQuestionView extends FrameLayout implements QuestionView {

    private QuestionTextView questionContent;
    private LinearLayout bottomLayout;
    private LinearLayout firstAnswerLayout;
    private LinearLayout rightAnswerLayout;
    private QuestionTextView firstAnswerView;
    private QuestionTextView rightAnswerView;
    private LinearLayout analysisLayout;
    private QuestionTextView analysisView;

    /**
     * The colours are hex strings rather than ints because they are concatenated into the property
     * text given to PageConfig.
     */
    private String blueColor = "#44cdfc";
    private String redColor = "#ff6666";
    boolean fillAnswer = true;

    public void setIsFillAnswer(boolean isFillAnswer){
        fillAnswer = isFillAnswer;
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {
        // 不处理条目点击
    }

    public HWDegenerateCalculationQuestionView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HWDegenerateCalculationQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.hw_question_degeneration, this);
        questionContent = (QuestionTextView) findViewById(R.id.question_content);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        firstAnswerView = (QuestionTextView) findViewById(R.id.tv_first_answer);
        rightAnswerView = (QuestionTextView) findViewById(R.id.tv_right_answer);
        analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        analysisView = (QuestionTextView) findViewById(R.id.id_analysis);
    }

    @Override
    public void bindQuestion(View rootView, Question2 question, String linkId) {
        try {
            // The stem config is not committed here; renderOptions resets it, sets the step
            // properties and commits it.
            PageConfig pageConfig = questionContent.loadText(question.question).setTextSize(16 * Dimens.DP).setEditable(false);
            if(question.redoTimes <= 0){
                renderOptions(pageConfig, question.answerList, question.blankList, question.shortQuestion);
            } else {
                renderOptions(pageConfig, question.currentAnswerList, question.blankList, question.shortQuestion);
            }

            bottomLayout.setVisibility(View.VISIBLE);
            rightAnswerLayout.setVisibility(View.GONE);
            firstAnswerLayout.setVisibility(View.GONE);

            // When shortQuestion is set, the panel template is a math paragraph with one
            // delivery_equation whose content is shortQuestion and a single fillin blank with id
            // 1. Otherwise the full question text is reused.
            String obj = "";
            if(!TextUtils.isEmpty(question.shortQuestion)){
                obj = "#{\"type\":\"para_begin\",\"style\":\"math_text\"}#" +
                        "#{\"type\":\"delivery_equation\",\"content\":\"" + question.shortQuestion +
                        "\",\"blank_list\":[{\"type\":\"blank\",\"size\":\"delivery_blank\",\"id\":\"1\",\"class\":\"fillin\"}]}#" +
                        "#{\"type\":\"para_end\"}#";
            } else {
                obj = question.question;
            }
            // Both panel configs are built even when neither row will show. They are committed
            // only through renderOptions.
            PageConfig firstPageConfig = firstAnswerView.loadText(obj).setTextSize(16 * Dimens.DP).setEditable(false);
            PageConfig rightPageConfig = rightAnswerView.loadText(obj).setTextSize(16 * Dimens.DP).setEditable(false);

            if (question.redoTimes > 0 || question.isMarked) {
                bottomLayout.setVisibility(View.VISIBLE);

                if (question.redoTimes > 0) {
                    firstAnswerLayout.setVisibility(View.VISIBLE);
                    renderOptions(firstPageConfig, question.answerList, question.blankList, question.shortQuestion);
                } else {
                    firstAnswerLayout.setVisibility(View.GONE);
                }
                if (question.isMarked) {
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    // Passing blankList as both lists makes the right-answer row compare the
                    // reference with itself.
                    renderOptions(rightPageConfig, question.blankList, question.blankList, question.shortQuestion);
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

    private void setAnalysis(String analysis){
        if (TextUtils.isEmpty(analysis)){
            analysisLayout.setVisibility(View.GONE);
        }else {
            analysisLayout.setVisibility(View.VISIBLE);
            analysisView.loadText(analysis).setEditable(false).setTextSize(Dimens.DP * 14).setTextColor(0xff6d7887).commit();
        }
    }

    /**
     * Each option adds "=" plus its value to optionText, and "=" plus blueColor or redColor,
     * depending on selected, to rightText. For example, values 5 (selected) and 7 (not selected)
     * give "=5=7" and "=#44cdfc=#ff6666".
     */
    private void renderOptions(PageConfig pageConfig, List<StudentRecord> studentRecords, List<StudentRecord> stuRecord, String shortQuestion) {
        pageConfig.reset();
        pageConfig.setEditable(false);
        // buildOptions receives the student codes, the reference codes, shortQuestion and the last
        // student code, which is an empty string for an empty list.
        List<OptionHolder.OptionValue> options = FormulaUtils.buildOptions(collectTexts(studentRecords), collectTexts(stuRecord), shortQuestion, lastElement(collectTexts(studentRecords)));
        StringBuffer optionText = new StringBuffer();
        StringBuffer rightText = new StringBuffer();
        for (int i = 0; i < options.size(); i++) {
            OptionHolder.OptionValue value = options.get(i);
            String option1 = "=" + value.value;
            optionText.append(option1);
            if (value.selected){
                rightText.append("=" + blueColor);
            } else {
                rightText.append("=" + redColor);
            }
        }

        // With no options, optionText stays empty and rightText becomes "=#ff6666", so property
        // 201 is never empty.
        if(TextUtils.isEmpty(rightText)){
            rightText.append("=" + redColor);
        }

        // optionText goes under property key 200 and rightText under 201, and setEditable(false)
        // is applied once more before commit.
        pageConfig.setProperty(200, optionText.toString());
        pageConfig.setProperty(201, rightText.toString());

        pageConfig.setEditable(false);
        pageConfig.commit();
    }

    /**
     * Returns an empty string for a null or empty list, otherwise the final entry.
     */
    private String lastElement(List<String> collectTexts) {
        if (collectTexts != null && collectTexts.size() > 0)
            return collectTexts.get(collectTexts.size() - 1);
        return "";
    }

    /**
     * Copies each record's code in list order. A null list throws, and bindQuestion's catch block
     * handles that.
     */
    private List<String> collectTexts(List<StudentRecord> studentRecords) {
        List<String> result = new ArrayList<>();
        for(int i = 0; i < studentRecords.size(); ++i){
            StudentRecord item = studentRecords.get(i);
            result.add(item.code);
        }
        return result;
    }

}

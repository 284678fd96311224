/*
 * Shows a fill-in-the-blank homework question. bindQuestion lays out the question markup in a
 * QuestionTextView, fills each blank with an answer coloured by whether it matches a blank record,
 * and can show the first attempt and the correct answers in smaller text below. renderAnswers
 * resets a PageConfig and puts one FormulaInfo per record id, with createAnswerText choosing the
 * colour and text of each. Each config is committed only after its answers are put. fillAnswer,
 * set before binding, decides whether student answers fill the main text and whether its items
 * keep focus.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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

public class HWBlankQuestionView  extends FrameLayout implements QuestionView {
    private QuestionTextView questionView;
    private LinearLayout bottomLayout;
    private LinearLayout firstAnswerLayout;
    private LinearLayout rightAnswerLayout;
    private QuestionTextView firstAnswerView;
    private QuestionTextView rightAnswerView;
    private LinearLayout analysisLayout;
    private QuestionTextView analysisView;
    /**
     * Used for answers that match a blank record and for empty placeholders; wrongColor marks
     * answers that do not match.
     */
    private int correctColor = 0xff44cdfc;
    private int wrongColor = 0xffff6666;
    boolean fillAnswer = true;
    public HWBlankQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HWBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setIsFillAnswer(boolean fillAnswer) {
        this.fillAnswer = fillAnswer;
    }

    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.hw_question_blank, null);
        this.addView(view);

        questionView = (QuestionTextView)findViewById(R.id.question_content);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        firstAnswerView = (QuestionTextView)findViewById(R.id.tv_first_answer);
        rightAnswerView = (QuestionTextView)findViewById(R.id.tv_right_answer);
        analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        analysisView= (QuestionTextView) findViewById(R.id.id_analysis);
    }

    @Override
    public void bindQuestion(View view,Question2 question, String format) {
        try{
            // The panels below pass the same format prefixed with "right" and "first", so each of
            // the three pages is built with a different format string.
            questionView.initPage(view,format);
            PageConfig config = questionView.buildPageText(view, format, question.question).setTextSize(Dimens.DP * 16);

            if(fillAnswer){
                // Before any redo the main text shows answerList. After a redo it shows
                // currentAnswerList, and answerList moves to the first-attempt panel. Passing -1
                // keeps the 16 size, because renderAnswers resizes only for dim above 0.
                if(question.redoTimes<=0){
                    renderAnswers(questionView,config,question.answerList,question.blankList,-1);
                }else{
                    renderAnswers(questionView,config,question.currentAnswerList,question.blankList,-1);
                }
            }

            // Answers are put before this commit, so the committed page carries them.
            config.commit();
            // When fillAnswer is false, every page item of the main view is unfocused after the
            // commit.
            if(!fillAnswer){
                List<PageItem> list = questionView.getPageItems();
                for(int i=0;i<list.size();i++){
                    list.get(i).setFocused(false);
                }
            }
            bottomLayout.setVisibility(VISIBLE);
            rightAnswerLayout.setVisibility(View.GONE);
            firstAnswerLayout.setVisibility(View.GONE);
            String question2 = question.shortQuestion;
            String question3 = question.shortQuestion;
            // Both panel configs are built from shortQuestion up front, in the correct and wrong
            // colours, but each is committed only if its panel is shown.
            PageConfig config1 = rightAnswerView.buildPageText(view, "right"+format, question2).setTextColor(correctColor);
            PageConfig config2 = firstAnswerView.buildPageText(view, "first"+format, question3).setTextColor(wrongColor);
            if(question.redoTimes>0||question.isMarked){
                bottomLayout.setVisibility(View.VISIBLE);
                if(question.redoTimes > 0){
                    firstAnswerLayout.setVisibility(View.VISIBLE);
                    // Passing 13 sets panel text to 13 times Dimens.DP. The first attempt comes
                    // from answerList, with each record coloured by matching against blankList.
                    renderAnswers(firstAnswerView,config2,question.answerList,question.blankList,13);
                    config2.commit();
                }else {
                    firstAnswerLayout.setVisibility(View.GONE);
                }
                if(question.isMarked){
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    // Passing blankList as both lists fills every blank from its own correct
                    // record.
                    renderAnswers(rightAnswerView,config1,question.blankList,question.blankList,13);
                    config1.commit();
                    setAnalysis(question.answerExplain);
                }else{
                    rightAnswerLayout.setVisibility(View.GONE);
                }
            }else{
                bottomLayout.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }



    /**
     * Returns the fill for one blank. A non-null answer gets correctColor when RecordMatchUtils
     * matches it against the list, and wrongColor otherwise. Its code becomes the text, keeping
     * only the part before the first '|' when several are joined, so "3|4" shows "3". An empty
     * code leaves the text unset. A null answer gives a two-space placeholder in correctColor.
     */
    public FormulaInfo createAnswerText(StudentRecord studentAnswer,
                                        List<StudentRecord> studentAnswerList) {
        FormulaInfo info = new FormulaInfo();
        if (studentAnswer != null) {
            if (RecordMatchUtils.isMatched(studentAnswer, studentAnswerList)) {
                info.setColor(correctColor);
            } else {
                info.setColor(wrongColor);
            }
            if (!TextUtils.isEmpty(studentAnswer.code)) {
                // 处理大题目作答结果中多个学生答案
                if (studentAnswer.code.contains("|")) {
                    info.setText(studentAnswer.code.split("\\|")[0]);
                } else {
                    info.setText(studentAnswer.code);
                }
            }
        } else {
            info.setColor(correctColor);
            info.setText("  ");
        }

        return info;
    }

    /**
     * The config is always reset first. A null answerList then puts nothing and skips resizing. An
     * empty list puts a placeholder under every blank id. Otherwise each answer is put under its
     * own id. A dim above 0 sets the text size to dim times Dimens.DP.
     */
    public void renderAnswers(QuestionTextView textView, PageConfig config, List<StudentRecord> answerList,List<StudentRecord> blankList, int dim) {
        prepareText(textView, config);

        if (answerList != null) {
            if (dim > 0) {
                config.setTextSize(Dimens.DP * dim);
            }
            if (answerList.size() > 0) {
                for (StudentRecord studentAnswer : answerList) {
                    FormulaInfo fi = createAnswerText(studentAnswer,blankList);
                    config.putAnswer(studentAnswer.id, fi);
                }
            } else {
                for (StudentRecord studentAnswer : blankList) {
                    FormulaInfo fi = createAnswerText(null,blankList);
                    config.putAnswer(studentAnswer.id, fi);
                }
            }
        }
    }

    /**
     * Clears the config and makes it read-only before any answers are put into it.
     */
    public void prepareText(QuestionTextView questionTextView, PageConfig config) {
        config.reset();
        config.setEditable(false);
    }

    /**
     * Hides the analysis row for null or empty text. Otherwise it renders the text read-only at 14
     * times Dimens.DP in a fixed opaque colour, replacing earlier analysis.
     */
    private void setAnalysis(String text) {
        if (TextUtils.isEmpty(text)) {
            analysisLayout.setVisibility(View.GONE);
        } else {
            analysisLayout.setVisibility(View.VISIBLE);
            analysisView.buildText(text).setEditable(false)
                    .setTextSize(Dimens.DP * 14).setTextColor(0xff6d7887).commit();
        }
    }

}

/*
 * Renders a word-choice homework question: the candidate words as tags, the question page with the
 * student's chosen words in its blanks colored right or wrong, and a bottom panel for the first
 * attempt, the correct answer and an explanation. bindQuestion shows either a TagListView
 * (questionType 64) or a TagGroupView for the options. It then builds each page the same way: it
 * gets a PageConfig from a QuestionTextView, fills the blanks with renderBlanks, sets the pinyin
 * variable where it applies, and calls build.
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
import com.cyvorio.rc.commons.player.text.RecordMatchUtils;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.StudentRecord;
import com.cyvorio.rc.commons.widgets.tag.TagGroupView;
import com.cyvorio.rc.commons.widgets.tag.TagListView;
import com.cyvorio.rc.commons.xutils.WordTagUtils;

import java.util.ArrayList;
import java.util.List;

public class HWSelectWordQuestionView extends FrameLayout implements QuestionView {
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

    private TagGroupView tagGroup;
    private TextView choiceDesc;
    private TagListView tagList;
    private LinearLayout analysisLayout;
    private QuestionTextView analysisView;
    /**
     * Blank colors for a record that matches (correctColor) or does not match (wrongColor) an
     * entry in the right-answer list.
     */
    private int correctColor = 0xff44cdfc;
    private int wrongColor = 0xffff6666;
    /**
     * When false, the main page is built without the student's answers; the bottom panel still
     * shows them.
     */
    boolean fillAnswer = true;

    public HWSelectWordQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWSelectWordQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setIsFillAnswer(boolean fillAnswer) {
        this.fillAnswer = fillAnswer;
    }



    /**
     * Both constructors call this; it inflates the select-word layout and caches its views, so all
     * fields are set before binding.
     */
    protected void initView() {
        View mConvertView = View.inflate(getContext(), R.layout.hw_question_select_word, null);
        addView(mConvertView);
        questionContent = (QuestionTextView) findViewById(R.id.question_content);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        firstAnswerView = (QuestionTextView) findViewById(R.id.tv_first_answer);
        rightAnswerView = (QuestionTextView) findViewById(R.id.tv_right_answer);

        choiceDesc = (TextView) findViewById(R.id.tv_choice_desc);
        tagGroup = (TagGroupView) findViewById(R.id.tagGroupView);
        tagList = (TagListView) findViewById(R.id.keyboard_tag);

        analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        analysisView = (QuestionTextView) findViewById(R.id.id_analysis);
    }

    @Override
    public void bindQuestion(View view, Question2 question, String qCode) {
        try {
            // Type 64 shows options in a TagListView, each text converted by
            // WordTagUtils.toBuildTag; other types show the raw option texts in a TagGroupView.
            // With no options, the description and the active tag view are hidden.
            if (question.questionType == 64) {
                tagGroup.setVisibility(GONE);
                tagList.setVisibility(VISIBLE);
                if (question.options != null && question.options.size() > 0) {
                    choiceDesc.setVisibility(VISIBLE);
                    tagList.setVisibility(VISIBLE);
                    int size = question.options.size();
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        list.add(WordTagUtils.toBuildTag(question.options.get(i).text));
                    }
                    tagList.setBuildTags(list);
                } else {
                    choiceDesc.setVisibility(GONE);
                    tagList.setVisibility(GONE);
                }
            } else {
                tagGroup.setVisibility(VISIBLE);
                tagList.setVisibility(GONE);
                if (question.options != null && question.options.size() > 0) {
                    choiceDesc.setVisibility(VISIBLE);
                    tagGroup.setVisibility(VISIBLE);
                    int size = question.options.size();
                    String[] objects = new String[size];
                    for (int i = 0; i < size; i++) {
                        objects[i] = question.options.get(i).text;
                    }
                    tagGroup.setTags(objects);
                } else {
                    choiceDesc.setVisibility(GONE);
                    tagGroup.setVisibility(GONE);
                }
            }

            // prepare is called with the same view and code before the page builder is requested,
            // and the main page starts at 16dp.
            questionContent.prepare(view, qCode);
            PageConfig config = questionContent.getPageBuilder(view, qCode, question.question).setFontSize(Dimens.DP * 16);
            if (fillAnswer) {
                // The first attempt (answerList) fills the main page until the question is redone,
                // then the latest attempt (currentAnswerList) does; a null list leaves the blanks
                // unfilled.
                if (question.redoTimes <= 0) {
                    if (question.answerList != null) {
                        renderBlanks(questionContent, config, question.answerList, question.blankList, -1);
                    }
                } else {
                    if (question.currentAnswerList != null) {
                        renderBlanks(questionContent, config, question.currentAnswerList, question.blankList, -1);
                    }
                }
            }
            // Variable 500 is set only for type 64 questions that WordTagUtils reports as pinyin,
            // and it is set after renderBlanks, whose reset runs earlier.
            if (question.questionType == 64 && WordTagUtils.isPinyinQuestion(question.question)) {
                config.setVariable(500, "blank_pin_yin_size");
            }
            // Nothing is drawn until build; every step above only configures the page.
            config.build();

            // Every row is reset before the checks below, so binding this view to another question
            // starts from a known state.
            bottomLayout.setVisibility(VISIBLE);
            rightAnswerLayout.setVisibility(GONE);
            firstAnswerLayout.setVisibility(GONE);

            if (question.redoTimes > 0 || question.isMarked) {
                bottomLayout.setVisibility(VISIBLE);
                if (question.redoTimes > 0) {
                    firstAnswerLayout.setVisibility(VISIBLE);
                    if (question.answerList != null) {
                        // The first attempt is drawn on shortQuestion with its own code, "first-"
                        // plus qCode, distinct from the main page's; the bottom pages use 13dp.
                        PageConfig firstConfig = firstAnswerView.getPageBuilder(view, "first-" + qCode, question.shortQuestion);
                        renderBlanks(firstAnswerView, firstConfig, question.answerList, question.blankList, 13);
                        if (question.questionType == 64 && WordTagUtils.isPinyinQuestion(question.question)) {
                            firstConfig.setVariable(500, "blank_pin_yin_size");
                        }
                        firstConfig.build();
                    }
                } else {
                    firstAnswerLayout.setVisibility(GONE);
                }
                if (question.isMarked) {
                    rightAnswerLayout.setVisibility(VISIBLE);
                    if (question.blankList != null) {
                        PageConfig rightConfig = rightAnswerView.getPageBuilder(view, "right-" + qCode, question.shortQuestion);
                        // The correct answers are passed both as the records to show and as the
                        // list they are compared with.
                        renderBlanks(rightAnswerView, rightConfig, question.blankList, question.blankList, 13);
                        if (question.questionType == 64 && WordTagUtils.isPinyinQuestion(question.question)) {
                            rightConfig.setVariable(500, "blank_pin_yin_size");
                        }
                        rightConfig.build();
                    }
                    setAnalysis(question.answerExplain);
                } else {
                    rightAnswerLayout.setVisibility(GONE);
                }
            } else {
                bottomLayout.setVisibility(GONE);
            }

        } catch (Exception e) {
            // Failures are only printed, and visibility changes made before the failure remain.
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }

    /**
     * Builds the value shown in one blank: the record's avatar text, colored correctColor when
     * RecordMatchUtils finds a matching record in rightAnswer and wrongColor otherwise.
     */
    public FormulaInfo buildBlankSpan(StudentRecord record, List<StudentRecord> rightAnswer) {
        FormulaInfo formulaInfo = new FormulaInfo();
        if (RecordMatchUtils.hasSameRecord(record, rightAnswer)) {
            formulaInfo.setColor(correctColor);

        } else {
            formulaInfo.setColor(wrongColor);
        }
        formulaInfo.setValue(record.avatar);
        return formulaInfo;
    }



    /**
     * Resets the config through configureText, then sets the blank with id record.id to that
     * record's colored span. A fontSize above zero sets the page size in dp, so 13 shrinks the
     * bottom pages, while the -1 used for the main page leaves the size to the caller. A null
     * recordList only resets the config.
     */
    public void renderBlanks(QuestionTextView questionTextView,
                             PageConfig pageConfig,
                             List<StudentRecord> recordList,
                             List<StudentRecord> rightAnswer,
                             int fontSize) {
        configureText(questionTextView, pageConfig);
        if (recordList != null) {
            if (fontSize > 0) {
                pageConfig.setFontSize(Dimens.DP * fontSize);
            }
            for (StudentRecord record : recordList) {
                FormulaInfo span = buildBlankSpan(record, rightAnswer);
                pageConfig.setBlankValue(record.id, span);
            }
        }
    }

    /**
     * Clears the config with reset and then makes the page read-only, so every renderBlanks call
     * starts from a cleared, non-editable config.
     */
    public void configureText(QuestionTextView questionTextView, PageConfig pageConfig) {
        pageConfig.reset();
        pageConfig.setEditable(false);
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

}

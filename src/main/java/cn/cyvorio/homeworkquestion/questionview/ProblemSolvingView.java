/*
 * Renders one question row in a homework exercise list: a header with stage tag, index and type
 * suffix, a correctness icon, the question body, and a row of up to four lettered option buttons.
 * bindQuestion is the entry point for each row. It stores the group position, current selection,
 * item position and the bound exercise and question, which setBtns and onClick later read. The
 * body comes either from a typed sub-layout chosen by showItemByType or from a plain text layout,
 * and both are filled through QuestionRendererRouter. setBtns builds the option buttons from the
 * question's answerMap, and taps are reported through the listeners given to setListeners.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.QuestionRoute;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.debug.DebugLog;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 单个问题的布局，含题目内容与选项按钮
 */

public class ProblemSolvingView extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the letter text of a tapped option button, plus the group and item positions stored
     * by the most recent bindQuestion call.
     */
    public interface OnChoiceSelectedListener {
        void onAnswerChange(String choice, int groupPosition, int itemPosition);
    }

    /**
     * Receives the exercise and question from the latest bind when the row's click area is tapped.
     */
    public interface OnQuestionClickListener {
        void onItemClick(QuestionRoute e, QuestionRoute.RouteStep q);
    }

    /**
     * 阶段标签
     */
    private TextView stageText;
    /**
     * 标题（问题1）
     */
    private TextView indexText;
    /**
     * 选择题选项
     */
    private LinearLayout choiceContainer;
    /**
     * 对错标记
     */
    private ImageView rightIcon;
    /**
     * 选项按钮1
     */
    private TextView button1;
    /**
     * 选项按钮2
     */
    private TextView button2;
    /**
     * 选项按钮3
     */
    private TextView button3;
    /**
     * 选项按钮4
     */
    private TextView button4;
    /**
     * 点击区域
     */
    private View rootView;
    /**
     * 分割线
     */
    private View dividerLine;
    /**
     * 内容（具体的题目Item）
     */
    private LinearLayout questionContainer;
    /**
     * Extra description line, made visible only for question type 7 (with right answers) or type 1
     * without a single solution.
     */
    private TextView descText;
    /**
     * Average correct-rate line; bindQuestion updates it only when viewType is 1.
     */
    private TextView rightRateText;

    /**
     * Passed back to the choice listener on button taps; overwritten on every bind.
     */
    private int groupPosition = 0;
    /**
     * Letter chosen for this row; setBtns highlights the button whose text equals it, and an empty
     * value highlights the first visible button.
     */
    private String selectedAnswer = "";
    /**
     * Filled from the choiceGroupStep argument of bindQuestion and reported as itemPosition on
     * taps; stays -1 until the first bind.
     */
    private int itemPosition = -1;
    private OnChoiceSelectedListener choiceListener;
    private OnQuestionClickListener questionClickListener;
    /**
     * Read only while binding with viewType 1, so it must be set before bindQuestion to affect
     * that bind.
     */
    private boolean showRightRate = true;
    /**
     * Kept together with currentQuestion so a tap on the click area can report what this row
     * currently shows.
     */
    private QuestionRoute currentExercise;
    private QuestionRoute.RouteStep currentQuestion;

    /**
     * Delegates to the attribute constructor with no attributes, so views created in code get the
     * same inflated layout and click wiring.
     */
    public ProblemSolvingView(Context context) {
        this(context, null);
    }

    public ProblemSolvingView(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflates the row layout into this LinearLayout itself, so every findViewById below
        // searches that layout; this view then becomes the click listener for the four option
        // buttons and the click area.
        LayoutInflater.from(context).inflate(R.layout.layout_question_application_single, this);
        stageText = findViewById(R.id.id_stage_tv);
        indexText = findViewById(R.id.id_question_index);
        choiceContainer = findViewById(R.id.id_choice_items);
        rightIcon = findViewById(R.id.iv_icon_right);
        button1 = findViewById(R.id.id_btn_1);
        button2 = findViewById(R.id.id_btn_2);
        button3 = findViewById(R.id.id_btn_3);
        button4 = findViewById(R.id.id_btn_4);
        rootView = findViewById(R.id.id_root_view);
        dividerLine = findViewById(R.id.id_line_divider);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);
        rootView.setOnClickListener(this);
        questionContainer = findViewById(R.id.id_question_container);
        descText = findViewById(R.id.tv_question_desc);
        rightRateText = findViewById(R.id.tv_question_right_rate);
    }

    /**
     * Fills the row for one question and stores the state later read by setBtns and onClick. A
     * null question returns at once and changes nothing, so whatever was bound before stays on
     * screen.
     */
    public void bindQuestion(int viewType, final QuestionRoute.RouteStep q, String bodyFlag, View renderRoot, int questionIndex, boolean viewOnly, String stageTag, boolean isLastQuestion
            , int groupPosition, String choice, HashMap<Integer, QuestionRoute.RouteStep> questionMap, int choiceGroupStep, boolean needMaskBtns, QuestionRoute e) {
        if (null == q) {
            return;
        }
        this.currentExercise = e;
        this.currentQuestion = q;
        // A negative rightRate shows the no-submission text; for example rightRate 85 shows
        // 平均正确率85%.
        if (viewType == 1) {
            rightRateText.setVisibility(showRightRate ? VISIBLE : GONE);
            rightRateText.setText(q.rightRate < 0 ? "暂无提交" : "平均正确率" + q.rightRate + "%");
        }
        // For type 7, the characters of the first right answer are joined with 、; for example
        // answer AC gives (多选题 A、C）.
        if (q.questionType == 7) {
            if (q.rightAnswers != null && q.rightAnswers.size() > 0) {
                descText.setVisibility(VISIBLE);
                String desc = q.rightAnswers.get(0).answer;
                StringBuffer stringBuffer = new StringBuffer();
                stringBuffer.append("(多选题 ");
                for (int i = 0; i < desc.length(); i++) {
                    if (i != 0) {
                        stringBuffer.append("、");
                    }
                    stringBuffer.append(desc.charAt(i));
                }
                stringBuffer.append("）");
                descText.setText(stringBuffer.toString());
            }
        } else if (q.questionType == 1) {
            // Lists each letter whose answerMap value is positive, in A to D order and joined by
            // 或; for example A→2, B→0, D→4 gives (一题多解 A或D）. answerMap must be non-null on this
            // path.
            if (!q.singleSolution) {
                descText.setVisibility(VISIBLE);
                StringBuffer stringBuffer = new StringBuffer();
                if (q.answerMap.containsKey("A") && q.answerMap.get("A") > 0) {
                    stringBuffer.append("A");
                }
                if (q.answerMap.containsKey("B") && q.answerMap.get("B") > 0) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append("或");
                    }
                    stringBuffer.append("B");
                }
                if (q.answerMap.containsKey("C") && q.answerMap.get("C") > 0) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append("或");
                    }
                    stringBuffer.append("C");
                }
                if (q.answerMap.containsKey("D") && q.answerMap.get("D") > 0) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append("或");
                    }
                    stringBuffer.append("D");
                }
                descText.setText("(一题多解 " + stringBuffer.toString() + "）");
            }
        }
        // Stored before the button row is built, because setBtns reads selectedAnswer and onClick
        // reads both positions.
        this.groupPosition = groupPosition;
        this.selectedAnswer = choice;
        this.itemPosition = choiceGroupStep;
        // The icon starts visible only for viewType 2; the branches below can still hide it.
        rightIcon.setVisibility(viewType == 2 ? VISIBLE : GONE);
        // Without a revise state (see hasAnswer): a right question gets the round right icon, a
        // wrong one with submitted answers gets the round wrong icon, and one with nothing
        // submitted hides the icon. With a revise state, isRight picks the dingdui or dingcuo icon
        // instead.
        if (!hasAnswer(q)) {
            if (q.isRight) {
                rightIcon.setImageResource(R.drawable.homework_detail_round_right);
            } else {
                if (q.submitAnswers != null && q.submitAnswers.size() > 0) {
                    rightIcon.setImageResource(R.drawable.homework_detail_round_wrong);
                } else {
                    rightIcon.setVisibility(GONE);
                }
            }
        } else {
            if (q.isRight) {
                rightIcon.setImageResource(R.drawable.homework_detail_icon_dingdui);
            } else {
                rightIcon.setImageResource(R.drawable.homework_detail_icon_dingcuo);
            }
        }
        // The stage tag shows only in view-only mode, but its text is set on every bind.
        stageText.setVisibility(viewOnly ? VISIBLE : GONE);
        stageText.setText(stageTag);
        // For example questionIndex 2 on a type 7 question gives 问题2：(多选题).
        indexText.setText("问题" + questionIndex + getQuestionTypeSuffix(q));
        //answer
        questionContainer.removeAllViews();
        // The container was cleared just above, so rebinding a reused row never stacks old
        // content. viewType 2 inflates the multi-type content layout and renders into the one
        // sub-view that matches questionType; rendering is skipped when the type is unknown.
        if (viewType == 2) {
            View renderRootHw = inflate(getContext(), R.layout.layout_student_problem_solving_item_content, null);
            ItemViews itemViews = new ItemViews();
            itemViews.blankView = renderRootHw.findViewById(R.id.hw_question_blank);
            itemViews.judgeView = renderRootHw.findViewById(R.id.hw_question_judge);
            itemViews.choiceView = renderRootHw.findViewById(R.id.hw_question_choice);
            itemViews.selectWordView = renderRootHw.findViewById(R.id.hw_question_select_word);
            itemViews.connectWordView = renderRootHw.findViewById(R.id.hw_question_connect_word);
            itemViews.audioView = renderRootHw.findViewById(R.id.hw_question_audio);
            itemViews.arrangeView = renderRootHw.findViewById(R.id.hw_question_arrange);
            itemViews.matchView = renderRootHw.findViewById(R.id.hw_question_match);
            itemViews.verticalView = renderRootHw.findViewById(R.id.hw_question_vertical);

            View questionRoot = showItemByType(itemViews, q.questionType);
            if (questionRoot != null) {
                // The render key is bodyFlag with the question id appended.
                QuestionRendererRouter.renderOther(q, bodyFlag + q.questionId, renderRoot, questionRoot);
            }
            questionContainer.addView(renderRootHw);
        } else {
            // Any other viewType inflates the plain layout and passes its QuestionTextView and
            // option container to renderQuestion.
            View renderRootHw = inflate(getContext(), R.layout.layout_normal_question, null);
            QuestionTextView qtv = (QuestionTextView)renderRootHw.findViewById(R.id.qtv);
            LinearLayout ll_question_select = (LinearLayout) renderRootHw.findViewById(R.id.ll_question_select);
            QuestionRendererRouter.renderQuestion(q, qtv, bodyFlag + q.questionId, renderRoot, ll_question_select,null);
            questionContainer.addView(renderRootHw);
        }
        // The divider appears only under the last question of the list.
        if (isLastQuestion) {
            dividerLine.setVisibility(VISIBLE);
        } else {
            dividerLine.setVisibility(GONE);
        }
        // If showChoices or needMaskBtns is set, the full option row is built by setBtns, except
        // on the last question, where it is hidden. Otherwise a wrong answer hides the row and a
        // right answer shows only the chosen letter.
        if (q.showChoices) {
            if (isLastQuestion) {
                choiceContainer.setVisibility(GONE);
            } else {
                choiceContainer.setVisibility(VISIBLE);
                setBtns(q);
            }
        } else if (needMaskBtns) {
            if (isLastQuestion) {
                choiceContainer.setVisibility(GONE);
            } else {
                choiceContainer.setVisibility(VISIBLE);
                setBtns(q);
            }
        } else if (!q.isRight) {
            choiceContainer.setVisibility(GONE);
        } else { //答对时根据questionMap只显示所选选项
            if (q.chosenAnswers != null && q.chosenAnswers.size() > 0) {
                // The chosen letter is mapped through answerMap to an option index, which is then
                // the key into questionMap. For example, chosen B with B→3 looks up entry 3. A
                // missing, zero or negative index leaves the buttons as they were.
                Integer optionIndex = q.answerMap.get(q.chosenAnswers.get(0).answer);
                if (optionIndex != null && optionIndex > 0) {
                    QuestionRoute.RouteStep correctQ = questionMap.get(optionIndex);
                    if (correctQ != null) {
                        // Only button1 stays visible; it gets the selected left-end style and
                        // shows the chosen letter.
                        button1.setVisibility(VISIBLE);
                        button2.setVisibility(GONE);
                        button3.setVisibility(GONE);
                        button4.setVisibility(GONE);
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        button1.setTextColor(getResources().getColor(R.color.white));
                        button1.setText(q.chosenAnswers.get(0).answer);
                    } else {
                        // No question is linked to that option index, so the whole option row is
                        // hidden.
                        choiceContainer.setVisibility(GONE);
                    }
                }
            }
        }
    }

    /**
     * Only type 7, and type 1 without a single solution, get a suffix; every other question gets
     * an empty string.
     */
    private String getQuestionTypeSuffix(QuestionRoute.RouteStep q) {
        String suffix = "";
        if (q.questionType == 7) {
            suffix = "：(多选题)";
        } else if (q.questionType == 1) {
            if (!q.singleSolution) {
                suffix = "：(多解题)";
            }
        }
        return suffix;
    }

    /**
     * Counts the letters A to D whose answerMap value is present and positive. A null question or
     * map gives 0, and setBtns then hides the row.
     */
    private int countOptions(QuestionRoute.RouteStep q) {
        int count = 0;
        if (q != null && q.answerMap != null) {
            Integer optionIndexA = q.answerMap.get("A");
            if (optionIndexA != null && optionIndexA > 0) {
                count++;
            }
            Integer optionIndexB = q.answerMap.get("B");
            if (optionIndexB != null && optionIndexB > 0) {
                count++;
            }
            Integer optionIndexC = q.answerMap.get("C");
            if (optionIndexC != null && optionIndexC > 0) {
                count++;
            }
            Integer optionIndexD = q.answerMap.get("D");
            if (optionIndexD != null && optionIndexD > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * Lays out the option row from countOptions. Two options use buttons 1 and 4, three use
     * buttons 1, 2 and 4, four use all of them, and any other count hides the row. button1 always
     * takes the left-end background and button4 the right-end one.
     */
    private void setBtns(QuestionRoute.RouteStep q) {
        String[] strings = new String[]{"A", "B", "C", "D"};
        switch (countOptions(q)) {
            case 2:
                // Each case makes the container visible itself, so it does not depend on the
                // visibility the caller set.
                choiceContainer.setVisibility(VISIBLE);
                button1.setVisibility(VISIBLE);
                button2.setVisibility(GONE);
                button3.setVisibility(GONE);
                button4.setVisibility(VISIBLE);
                List<String> options = new ArrayList<>();
                // Uses the same test as countOptions, so the list holds exactly two letters and
                // the get calls below stay in range. For example A→3, B→0, C→5 gives [A, C], with
                // A on button1 and C on button4.
                for (int i = 0; i < strings.length; i++) {
                    Integer choiceStep = q.answerMap.get(strings[i]);
                    if (choiceStep != null && choiceStep > 0) {
                        options.add(strings[i]);
                    }
                }
                button1.setText(options.get(0));
                button4.setText(options.get(1));
                // An empty selection highlights the first button. A selection that matches neither
                // label falls back to the same look.
                if (TextUtils.isEmpty(selectedAnswer)) { //未选择
                    button1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    button1.setTextColor(getResources().getColor(R.color.white));
                    button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                } else {
                    if (selectedAnswer.equals(button1.getText().toString())) {//选中第一个
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        button1.setTextColor(getResources().getColor(R.color.white));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    } else if (selectedAnswer.equals(button4.getText().toString())) {//选中最后一个
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        button1.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        button4.setTextColor(getResources().getColor(R.color.white));
                    } else { //答案不在选项中，选中第一个
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        button1.setTextColor(getResources().getColor(R.color.white));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    }
                }
                break;
            case 3:
                choiceContainer.setVisibility(VISIBLE);
                button1.setVisibility(VISIBLE);
                button2.setVisibility(VISIBLE);
                button3.setVisibility(GONE);
                button4.setVisibility(VISIBLE);
                List<String> options2 = new ArrayList<>();
                // Same collection as the two-option case; the middle letter goes to button2 while
                // button3 stays hidden.
                for (int i = 0; i < strings.length; i++) {
                    Integer choiceStep = q.answerMap.get(strings[i]);
                    if (choiceStep != null && choiceStep > 0) {
                        options2.add(strings[i]);
                    }
                }
                button1.setText(options2.get(0));
                button2.setText(options2.get(1));
                button4.setText(options2.get(2));
                // Exactly one button gets a choose background with white text, and the rest keep
                // plain backgrounds with color_b2e7fe text. If nothing is selected or nothing
                // matches, the first button is the highlighted one.
                if (TextUtils.isEmpty(selectedAnswer)) { //未选择
                    button1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    button1.setTextColor(getResources().getColor(R.color.white));
                    button2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    button2.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                } else {
                    if (selectedAnswer.equals(button1.getText().toString())) {
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        button1.setTextColor(getResources().getColor(R.color.white));
                        button2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button2.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    } else if (selectedAnswer.equals(button2.getText().toString())) {
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        button1.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        button2.setTextColor(getResources().getColor(R.color.white));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    } else if (selectedAnswer.equals(button4.getText().toString())) {
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        button1.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button2.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        button4.setTextColor(getResources().getColor(R.color.white));
                    } else { //答案不在选项中，选中第一个
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        button1.setTextColor(getResources().getColor(R.color.white));
                        button2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button2.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    }
                }
                break;
            case 4:
                choiceContainer.setVisibility(VISIBLE);
                button1.setVisibility(VISIBLE);
                button2.setVisibility(VISIBLE);
                button3.setVisibility(VISIBLE);
                button4.setVisibility(VISIBLE);
                // All four letters qualify here, so the list is A, B, C, D in order, one letter
                // per button.
                List<String> options3 = new ArrayList<>();
                for (int i = 0; i < strings.length; i++) {
                    Integer choiceStep = q.answerMap.get(strings[i]);
                    if (choiceStep != null && choiceStep > 0) {
                        options3.add(strings[i]);
                    }
                }
                button1.setText(options3.get(0));
                button2.setText(options3.get(1));
                button3.setText(options3.get(2));
                button4.setText(options3.get(3));
                if (TextUtils.isEmpty(selectedAnswer)) { //未选择
                    button1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    button1.setTextColor(getResources().getColor(R.color.white));
                    button2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    button2.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    button3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    button3.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                } else {
                    // The selection is compared with the button text set above, not with a fixed
                    // letter, so the highlight follows the labels actually placed.
                    if (selectedAnswer.equals(button1.getText().toString())) { //选中A
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        button1.setTextColor(getResources().getColor(R.color.white));
                        button2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button2.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button3.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    } else if (selectedAnswer.equals(button2.getText().toString())) { //选中B
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        button1.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button2.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        button2.setTextColor(getResources().getColor(R.color.white));
                        button3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button3.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    } else if (selectedAnswer.equals(button3.getText().toString())) { //选中C
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        button1.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button2.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button3.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        button3.setTextColor(getResources().getColor(R.color.white));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    } else if (selectedAnswer.equals(button4.getText().toString())) { //选中D
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        button1.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button2.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button3.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        button4.setTextColor(getResources().getColor(R.color.white));
                    } else { //答案不在ABCD中，选中A
                        button1.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        button1.setTextColor(getResources().getColor(R.color.white));
                        button2.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button2.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button3.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        button3.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                        button4.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        button4.setTextColor(getResources().getColor(R.color.color_b2e7fe));
                    }
                }
                break;
            // Counts of 0 or 1, including a null answerMap, hide the option row.
            default:
                choiceContainer.setVisibility(GONE);
                break;
        }
    }

    /**
     * Option buttons report their current letter with the stored group and item positions. The
     * click area reports the stored exercise and question, but only when a question listener is
     * set.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        // Forwards the click to the instrumentation agent before the click is handled here.
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        if (viewId == R.id.id_btn_1 || viewId == R.id.id_btn_2 || viewId == R.id.id_btn_3 || viewId == R.id.id_btn_4) {
            String answer = ((TextView) view).getText().toString();
            // The choice listener is used without a null check, so setListeners must have supplied
            // one before any option button can be tapped.
            choiceListener.onAnswerChange(answer, groupPosition, itemPosition);
        } else if (viewId == R.id.id_root_view) {
            if (questionClickListener != null) {
                questionClickListener.onItemClick(currentExercise, currentQuestion);
            }
        }
    }

    /**
     * Holds the nine typed sub-views of the content layout, so showItemByType can show one of them
     * and hide the rest.
     */
    private static final class ItemViews {
        View blankView;
        View judgeView;
        View choiceView;
        View connectWordView;
        View selectWordView;
        View audioView;
        View arrangeView;
        View matchView;
        View verticalView;
    }

    /**
     * Puts all sub-views in a set, removes the one matching questionType, hides everything left,
     * then shows the match. For example type 7 shows choiceView and hides the other eight. An
     * unknown type is logged and returns null; removing null from the set changes nothing, so all
     * nine end up hidden.
     */
    private View showItemByType(ItemViews itemViews, int questionType) {
        Set<View> viewSet = new HashSet<>();
        viewSet.add(itemViews.blankView);
        viewSet.add(itemViews.judgeView);
        viewSet.add(itemViews.choiceView);
        viewSet.add(itemViews.connectWordView);
        viewSet.add(itemViews.selectWordView);
        viewSet.add(itemViews.audioView);
        viewSet.add(itemViews.arrangeView);
        viewSet.add(itemViews.matchView);
        viewSet.add(itemViews.verticalView);
        View questionRoot;
        switch (questionType) {
            case 1: // 一题多解
            case 7: // 多选
                questionRoot = itemViews.choiceView;
                break;
            case 2: // 选词填空
                questionRoot = itemViews.selectWordView;
                break;
            case 3: // 连词组句
                questionRoot = itemViews.connectWordView;
                break;
            case 0: // 填空
            case 8:
                questionRoot = itemViews.blankView;
                break;
            case 5: // 判断
                questionRoot = itemViews.judgeView;
                break;
            case 11: // 连线题
                questionRoot = itemViews.matchView;
                break;
            case 4: // 音频
            case 6:
                questionRoot = itemViews.audioView;
                break;
            case 12: // 排序
                questionRoot = itemViews.arrangeView;
                break;
            case 15:
                questionRoot = itemViews.verticalView;
                break;
            default:
                DebugLog.log(getClass().getSimpleName() + ":invalid questionType " + questionType);
                questionRoot = null;
        }
        // Removing the chosen view before hiding the set keeps it from flickering to GONE and
        // back.
        viewSet.remove(questionRoot);
        Iterator<View> iterator = viewSet.iterator();
        while (iterator.hasNext()) {
            iterator.next().setVisibility(GONE);
        }
        if (questionRoot != null) {
            questionRoot.setVisibility(VISIBLE);
        }
        return questionRoot;
    }

    /**
     * Both listeners are replaced together; a null question listener turns off click-area reports,
     * since onClick checks it.
     */
    public void setListeners(OnChoiceSelectedListener choiceSelectedListener, OnQuestionClickListener onQuestionClickListener) {
        this.choiceListener = choiceSelectedListener;
        this.questionClickListener = onQuestionClickListener;
    }

    /**
     * Takes effect on the correct-rate line only at the next bindQuestion call with viewType 1.
     */
    public void setShowRightRate(boolean showRightRate) {
        this.showRightRate = showRightRate;
    }

    /**
     * Returns true when reviseState is below -1 or above 0, so -1 and 0 give false; for example
     * reviseState 2 is true. bindQuestion uses the result to choose between the round icons and
     * the dingdui/dingcuo icons.
     */
    protected boolean hasAnswer(QuestionRoute.RouteStep step) {
        if (-1 > step.reviseState || step.reviseState > 0) {
            return true;
        }
        return false;
    }
}

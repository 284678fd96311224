/*
 * A compound LinearLayout that inflates a fixed layout and renders up to four lettered choice
 * buttons for a Question3, with one button per letter A to D whose answer score is positive.
 * countChoices decides how many buttons appear. setBtns labels them in letter order and styles
 * them so that the selectedChoice letter, or the first button when none matches, looks picked. A
 * tap on any of the four buttons goes to the ChoiceListener set through setBtnListener, with the
 * button's letter, pageIndex and questionNumber. Two options use the first and fourth buttons, and
 * three use the first, second and fourth, so the first button always keeps the left shape and the
 * fourth the right.
 */
package com.cyvorio.rc.commons.player.question;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question3;

import java.util.ArrayList;
import java.util.List;

/**
 * 单项选择题
 *
 */
public class ProblemSolvingView extends LinearLayout implements View.OnClickListener {

    private TextView stageText;

    private TextView indexText;

    private LinearLayout choiceContainer;

    private ImageView rightIcon;

    private TextView firstButton;

    private TextView secondButton;

    private TextView thirdButton;

    private TextView fourthButton;

    private View dividerLine;

    /**
     * Callback for a choice tap: choice is the tapped button's letter text, and the two indexes
     * come from the view's pageIndex and questionNumber fields.
     */
    public interface ChoiceListener {
        void onChoiceSelected(String choice , int pageIndex ,int questionIndex);
    }

    private ChoiceListener buttonListener;

    /**
     * Passed as pageIndex in every callback; starts at 0.
     */
    private int pageIndex = 0;

    private LinearLayout questionContainer;

    /**
     * Letter of the choice to show as picked; empty means none, and setBtns then highlights the
     * first visible button. It is compared by equals against button text, so only a single letter
     * such as "C" can match.
     */
    private String selectedChoice = "";

    /**
     * Inflates the layout with this view as the attached parent, so the findViewById lookups below
     * work only after that call; all four buttons share this view as their click listener.
     */
    public ProblemSolvingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_problrm_solvint_single, this);
        stageText = findViewById(R.id.id_stage_tv);
        indexText = findViewById(R.id.id_question_index);
        choiceContainer = findViewById(R.id.id_choice_items);
        rightIcon = findViewById(R.id.iv_icon_right);
        firstButton = findViewById(R.id.id_btn_1);
        secondButton = findViewById(R.id.id_btn_2);
        thirdButton = findViewById(R.id.id_btn_3);
        fourthButton = findViewById(R.id.id_btn_4);
        dividerLine = findViewById(R.id.id_line_divider);
        firstButton.setOnClickListener(this);
        secondButton.setOnClickListener(this);
        thirdButton.setOnClickListener(this);
        fourthButton.setOnClickListener(this);
        questionContainer = (LinearLayout) findViewById(R.id.id_question_container);
    }

    /**
     * Constructor used when the view is inflated from XML; it delegates with defStyleAttr 0, so no
     * default style attribute applies.
     */
    public ProblemSolvingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Counts the letters A to D whose score in answerScores is non-null and above zero; any other
     * keys in the map are ignored. A null question or map gives 0. For example {A:2, B:0, C:5}
     * with D absent counts A and C, giving 2.
     */
    private int countChoices(Question3 question3) {
        if (question3 == null || question3.answerScores == null) {
            return 0;
        }
        int count = 0;
        Integer score_a = question3.answerScores.get("A");
        if (score_a != null && score_a > 0) {
            count++;
        }
        Integer score_b = question3.answerScores.get("B");
        if (score_b != null && score_b > 0) {
            count++;
        }
        Integer score_c = question3.answerScores.get("C");
        if (score_c != null && score_c > 0) {
            count++;
        }
        Integer score_d = question3.answerScores.get("D");
        if (score_d != null && score_d > 0) {
            count++;
        }
        return count;
    }

    /**
     * Shows and labels buttons for the scored letters of question3 and styles them from
     * selectedChoice. Each case rebuilds the letter list with the same non-null and positive test
     * that countChoices uses, so the list size equals the case number and every get index stays in
     * range. Counts of 0 or 1 fall to default and hide the whole row, leaving button texts and
     * styles as they were.
     */
    private void setBtns(Question3 question3){
        // Fixed letter order. Buttons are labelled in this order, so a gap such as a zero-scored B
        // just shifts the later letters left.
        final String[] OPTIONS = {"A", "B", "C", "D"};
        switch (countChoices(question3)) {
            // Two options go on the first and fourth buttons, the outer pair with left and right
            // end shapes, and the middle two are GONE. Example: A and C scored gives first "A" and
            // fourth "C".
            case 2:
                choiceContainer.setVisibility(VISIBLE);
                firstButton.setVisibility(VISIBLE);
                secondButton.setVisibility(GONE);
                thirdButton.setVisibility(GONE);
                fourthButton.setVisibility(VISIBLE);
                List<String> options = new ArrayList<>();
                for (int i = 0; i < OPTIONS.length; i++) {
                    Integer score = question3.answerScores.get(OPTIONS[i]);
                    if (score != null && score > 0) {
                        options.add(OPTIONS[i]);
                    }
                }
                firstButton.setText(options.get(0));
                fourthButton.setText(options.get(1));
                // The picked button gets its choose background and white text, the other gets its
                // plain background and color_44cdfc text. Text is read back from the buttons just
                // labelled, so selectedChoice is compared with this question's letters.
                if (!TextUtils.isEmpty(selectedChoice)) {
                    if (selectedChoice.equals(firstButton.getText().toString())) {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.white));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedChoice.equals(fourthButton.getText().toString())) {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.white));
                    } else {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.white));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    }
                } else {
                    firstButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    firstButton.setTextColor(this.getResources().getColor(R.color.white));
                    fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                }
                break;
            // Three options use the first, second and fourth buttons and leave the third GONE, so
            // one middle shape sits between the two ends. Example: B, C and D scored puts B, C and
            // D on those buttons.
            case 3:
                choiceContainer.setVisibility(VISIBLE);
                firstButton.setVisibility(VISIBLE);
                secondButton.setVisibility(VISIBLE);
                thirdButton.setVisibility(GONE);
                fourthButton.setVisibility(VISIBLE);
                List<String> options3 = new ArrayList<>();
                for (int i = 0; i < OPTIONS.length; i++) {
                    Integer score = question3.answerScores.get(OPTIONS[i]);
                    if (score != null && score > 0) {
                        options3.add(OPTIONS[i]);
                    }
                }
                firstButton.setText(options3.get(0));
                secondButton.setText(options3.get(1));
                fourthButton.setText(options3.get(2));
                // Same styling rule as for two options, with the middle button using the middle
                // backgrounds; exactly one of the three gets the white-text choose style.
                if (!TextUtils.isEmpty(selectedChoice)) {
                    if (selectedChoice.equals(firstButton.getText().toString())) {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.white));
                        secondButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        secondButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedChoice.equals(secondButton.getText().toString())) {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        secondButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        secondButton.setTextColor(this.getResources().getColor(R.color.white));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedChoice.equals(fourthButton.getText().toString())) {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        secondButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        secondButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.white));
                    } else {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.white));
                        secondButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        secondButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    }
                } else {
                    firstButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    firstButton.setTextColor(this.getResources().getColor(R.color.white));
                    secondButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    secondButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                }
                break;
            // All four letters are scored, so each button shows its own letter A to D and both
            // middle buttons use middle backgrounds.
            case 4:
                choiceContainer.setVisibility(VISIBLE);
                firstButton.setVisibility(VISIBLE);
                secondButton.setVisibility(VISIBLE);
                thirdButton.setVisibility(VISIBLE);
                fourthButton.setVisibility(VISIBLE);
                List<String> options2 = new ArrayList<>();
                for (int i = 0; i < OPTIONS.length; i++) {
                    Integer score = question3.answerScores.get(OPTIONS[i]);
                    if (score != null && score > 0) {
                        options2.add(OPTIONS[i]);
                    }
                }
                firstButton.setText(options2.get(0));
                secondButton.setText(options2.get(1));
                thirdButton.setText(options2.get(2));
                fourthButton.setText(options2.get(3));
                // Exactly one button ends up in choose style: the one equal to selectedChoice, or
                // the first when selectedChoice is empty or matches none.
                if (!TextUtils.isEmpty(selectedChoice)) {
                    if (selectedChoice.equals(firstButton.getText().toString())) {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.white));
                        secondButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        secondButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        thirdButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        thirdButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedChoice.equals(secondButton.getText().toString())) {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        secondButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        secondButton.setTextColor(this.getResources().getColor(R.color.white));
                        thirdButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        thirdButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedChoice.equals(thirdButton.getText().toString())) {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        secondButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        secondButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        thirdButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_middle);
                        thirdButton.setTextColor(this.getResources().getColor(R.color.white));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    } else if (selectedChoice.equals(fourthButton.getText().toString())) {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        secondButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        secondButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        thirdButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        thirdButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.white));
                    } else {
                        firstButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                        firstButton.setTextColor(this.getResources().getColor(R.color.white));
                        secondButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        secondButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        thirdButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                        thirdButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                        fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                        fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    }
                } else {
                    firstButton.setBackgroundResource(R.drawable.bg_choice_btn_choose_left);
                    firstButton.setTextColor(this.getResources().getColor(R.color.white));
                    secondButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    secondButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    thirdButton.setBackgroundResource(R.drawable.bg_choice_btn_middle);
                    thirdButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                    fourthButton.setBackgroundResource(R.drawable.bg_choice_btn_right);
                    fourthButton.setTextColor(this.getResources().getColor(R.color.color_44cdfc));
                }
                break;
            // Covers counts of 0 and 1, including a null question or score map, since countChoices
            // returns 0 for those; question3 is not read on this path, so null does no harm here.
            default:
                choiceContainer.setVisibility(GONE);
                break;
        }
    }

    /**
     * Sent as questionIndex in each callback; starts at -1.
     */
    private int questionNumber = -1;

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent receives every click first, before the id filter below.
        VdsAgent.onClick(this, v);
        // Only the four choice buttons pass; their text is the letter set by setBtns, which
        // becomes the choice argument. buttonListener is called without a null check, so
        // setBtnListener has to run before any button can be tapped.
        if (v.getId() == R.id.id_btn_1 || v.getId() == R.id.id_btn_2 ||
                v.getId() == R.id.id_btn_3 || v.getId() == R.id.id_btn_4 ) {
            buttonListener.onChoiceSelected(((TextView) v).getText().toString() ,pageIndex, questionNumber);
        }
    }

    /**
     * Replaces any earlier listener, so only one receives choices; a null listener makes a later
     * button tap throw NullPointerException.
     */
    public void setBtnListener(ChoiceListener listener){
        this.buttonListener = listener;
    }
}

/*
 * Shows a sentence fill-in question whose words come from a lettered option list: the passage is
 * rendered in a QuestionTextView with each blank replaced by the student's entry colored by
 * correctness, then the option rows and, for a wrong question, the correct codes. The passage area
 * starts collapsed at a fixed height, and a toggle switches it between that height and
 * wrap-content. bindQuestion drives the whole flow: it resets and configures the page, calls
 * renderBlanks, which uses buildSpan to register one span per blank, builds the page, reapplies
 * the expand state, and then refills the option rows, reusing existing child views.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.text.RecordMatchUtils;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.QuestionOption;
import com.cyvorio.rc.commons.question.StudentRecord;
import com.cyvorio.rc.commons.widgets.ScaleTextView;

import java.util.List;

/**
 * <英语句子选词填空>
 */
public class HWEnSelectSentenceBlankQuestionView extends LinearLayout implements QuestionView {

    private QuestionTextView titleView;
    private TextView rightAnswerView, spaceView;
    private View rightLayout;

    private LinearLayout answerLayout, itemsLayout;
    private View contentView;

    boolean fillAnswer = true;
    private ScaleTextView readMoreView;
    private boolean expanded = false;

    /**
     * ARGB colors for blank spans; buildSpan picks one per blank.
     */
    private int correctColor = 0xFF44CDFC;
    private int wrongColor = 0xFFFF6666;

    private LinearLayout.LayoutParams expandedParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    /**
     * Height stays 0 until bindQuestion sets it to 321dp converted to pixels.
     */
    private LinearLayout.LayoutParams collapsedParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
    float textSize;

    public HWEnSelectSentenceBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    void initViews() {
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_quesiton_select_sent_blank, this);
        titleView = (QuestionTextView) contentView.findViewById(R.id.question_select_sent_blank_title);
        readMoreView = (ScaleTextView) contentView.findViewById(R.id.question_select_sent_blank_reading_more);
        rightAnswerView = (TextView) contentView.findViewById(R.id.question_select_sent_blank_right_aw);
        answerLayout = (LinearLayout) contentView.findViewById(R.id.question_select_sent_blank_ll);
        itemsLayout = (LinearLayout) contentView.findViewById(R.id.question_select_sent_blank_items_ll);
        spaceView = (TextView) contentView.findViewById(R.id.question_select_sent_blank_space);
        rightLayout = contentView.findViewById(R.id.question_select_sent_blank_right_ll);

        textSize = spaceView.getTextSize();

        readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The flag survives later binds, so a new question opens in whichever state was
                // last chosen.
                expanded = !expanded;
                updateExpandState();
            }
        });
    }

    void updateExpandState() {
        if (expanded) {
            readMoreView.setText("收起全文");
            Drawable drawable = getResources().getDrawable(R.drawable.homework_knowledge_map_arrow);
            readMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            answerLayout.setLayoutParams(expandedParams);
        } else {
            readMoreView.setText("查看全文");
            Drawable drawable = getResources().getDrawable(R.drawable.down_arrow);
            readMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            answerLayout.setLayoutParams(collapsedParams);
        }
    }

    @Override
    public void bindQuestion(View host, Question2 question, String index) {
        // A page keyed by the plain index is configured and built first, separately from the
        // english_read_ page that receives the blanks below.
        titleView.getPageConfig(host, index, question.question)
                .setTextSize(Dimens.UNIT * 15)
                .setSelectable(false).build();
        collapsedParams.height = DensityUtils.dpToPx(321.0F);
        // The page for this key is reset before its config is fetched so content from an earlier
        // bind does not carry over; build runs only after renderBlanks has added every span.
        titleView.resetPage(host, "english_read_" + index);
        PageConfig config = titleView.getPageConfig(host, "english_read_" + index, question.question).setTextSize(15 * Dimens.UNIT).setSelectable(false);
        renderBlanks(titleView, config, question.answerList, question.blankList, -1);
        config.build();
        updateExpandState();
        fillIndexes(question);
        // For a wrong question each blank's code is appended with a leading space, so codes A and
        // C show as " A C"; blankList must be non-null here.
        if (!question.correct) {
            rightLayout.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            for (StudentRecord stu : question.blankList) {
                sb.append(" " + stu.code);
            }
            rightAnswerView.setText(sb.toString());
        } else {
            rightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Writes one "key.value" row per option, e.g. key A with value apple gives A.apple; a TextView
     * is created only when no child exists at that position, so rows are reused across binds.
     */
    private void fillIndexes(Question2 q) {

        for (int i = 0; i < q.options.size(); i++) {
            QuestionOption op = q.options.get(i);
            View view = itemsLayout.getChildAt(i);
            if (view == null) {
                TextView textView = new TextView(getContext());
                textView.setTextColor(getResources().getColor(R.color.color_8d969f));
                textView.setTextSize(14);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // 5dp converted to pixels and rounded to the nearest whole pixel.
                params.topMargin = (int) (5 * getResources().getDisplayMetrics().density + 0.5);
                String desc = op.key + "." + op.value;
                textView.setText(desc + "");
                itemsLayout.addView(textView, params);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(op.key + "." + op.value);
            }
        }
        // clear rows left over from a previous question
        for (int i = q.options.size(); ; i++) {
            View view = itemsLayout.getChildAt(i);
            if (view == null) {
                break;
            }
            if (view instanceof TextView) {
                ((TextView) view).setText("");
            }
        }
    }

    public void setOnItemClickListener(QuestionItemClickListener onItemClickListener) {
    }

    public void setIsFillAnswer(boolean isFillAnswer) {
        this.fillAnswer = isFillAnswer;
    }


    /**
     * questions holds the student's entries and answers the correct ones. A null questions list
     * leaves only the cleared config; an empty one adds a two-space placeholder span for each
     * correct answer, keyed by its id. A size above 0 overrides the text size in Dimens.UNIT
     * steps; bindQuestion passes -1 to keep 15 units.
     */
    public void renderBlanks(final QuestionTextView qtv, PageConfig config, List<StudentRecord> questions, List<StudentRecord> answers, int size) {

        prepareText(qtv, config);

        if (questions == null) {
            return;
        }

        if (size > 0) config.setTextSize(Dimens.UNIT * size);

        if (questions.size() > 0) {
            for (StudentRecord rec : questions) {
                FormulaInfo info = buildSpan(rec, answers);
                config.addSpan(rec.id, info);
            }
        } else {
            for (StudentRecord rec : answers) {
                FormulaInfo info = buildSpan(null, answers);
                config.addSpan(rec.id, info);
            }
        }
    }

    public FormulaInfo buildSpan(StudentRecord record, List<StudentRecord> answers) {
        FormulaInfo info = new FormulaInfo();
        if (record != null) {
            // The blank gets the correct color when RecordMatchUtils matches it against the answer
            // list, otherwise the wrong color.
            if (RecordMatchUtils.isMatched(record, answers)) {
                info.setColor(correctColor);
            } else {
                info.setColor(wrongColor);
            }

            if (!TextUtils.isEmpty(record.code)) {
                // Codes holding alternatives split by | show only the first, so "a|an" displays as
                // a; an empty or null code leaves the span text unset.
                if (record.code.contains("|")) {
                    info.setText(record.code.split("\\|")[0]);
                } else {
                    info.setText(record.code);
                }
            }
        } else {
            // Placeholder used when there are no student entries: two spaces in the correct color.
            info.setColor(correctColor);
            info.setText("  ");
        }
        return info;
    }

    /**
     * Empties the config of spans from a previous render and turns off selection before new spans
     * are added.
     */
    public void prepareText(QuestionTextView qtv, PageConfig config) {
        config.clear();
        config.setSelectable(false);
    }
}

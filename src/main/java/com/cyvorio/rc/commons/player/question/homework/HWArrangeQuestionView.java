/*
 * Shows a word-arrangement homework question. bindQuestion copies each QuestionOption into a
 * QuestionConfig.QuestionItem and gives that list to several ArrangeResultLayout views: the
 * student's current arrangement, the selectable pieces, the first attempt and the correct order.
 * The fillAnswer flag, set through setIsFillAnswer before binding, is passed to each drop-result
 * view. The first attempt shows only when the question has been redone, and the correct order with
 * its analysis only when it is marked. Any exception during binding is printed, and the views stay
 * in whatever state they had reached.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.QuestionConfig;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.QuestionOption;
import com.cyvorio.rc.commons.widgets.arrange.ArrangeDataParser;
import com.cyvorio.rc.commons.widgets.arrange.ArrangeResultLayout;

import java.util.ArrayList;

public class HWArrangeQuestionView extends FrameLayout implements QuestionView {
    private QuestionTextView titleView;
    private ArrangeResultLayout questionLayout;
    private ArrangeResultLayout selectionLayout;
    private LinearLayout bottomLayout;
    private LinearLayout firstAnswerLayout;
    private LinearLayout rightAnswerLayout;
    private ArrangeResultLayout firstAnswerView;
    private ArrangeResultLayout rightAnswerView;
    private LinearLayout analysisLayout;
    private QuestionTextView analysisView;

    /**
     * Defaults to true and is read only inside bindQuestion, so a change takes effect at the next
     * bind.
     */
    boolean fillAnswer = true;
    public HWArrangeQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HWArrangeQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setIsFillAnswer(boolean fillAnswer) {
        this.fillAnswer = fillAnswer;
    }

    /**
     * Inflates without a parent and then adds the result to this FrameLayout, so the findViewById
     * calls below search the inflated tree.
     */
    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.hw_question_arrange, null);
        this.addView(view);

        questionLayout = (ArrangeResultLayout)findViewById(R.id.question_content);
        selectionLayout = (ArrangeResultLayout)findViewById(R.id.selection_content);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom);
        firstAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_first_answer);
        rightAnswerLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_right_answer);
        firstAnswerView = (ArrangeResultLayout)findViewById(R.id.tv_first_answer);
        rightAnswerView = (ArrangeResultLayout)findViewById(R.id.tv_right_answer);
        titleView = (QuestionTextView) this.findViewById(R.id.tv_arrange_title);
        analysisLayout = (LinearLayout) findViewById(R.id.ll_hw_bottom_analysis);
        analysisView= (QuestionTextView) findViewById(R.id.id_analysis);
    }

    @Override
    public void bindQuestion(View view, Question2 question, String mode) {
        try{
            // The group holds the short question plus one item per option, in option order. A null
            // options list or option makes the loop throw, and the catch below ends the bind.
            QuestionConfig.QuestionGroup questionGroup = new QuestionConfig.QuestionGroup();
            questionGroup.groupTitle = question.shortQuestion;
            questionGroup.items = new ArrayList<>();
            for (int i = 0; i < question.options.size(); i++) {
                QuestionOption data = question.options.get(i);
                QuestionConfig.QuestionItem item = new QuestionConfig.QuestionItem();
                item.itemId = data.key;
                item.itemTitle = data.value;
                // A title containing both "size" and "big_image" has every big_image replaced with
                // big_match_image; a title lacking either is kept as is.
                if(item.itemTitle.contains("size")&&item.itemTitle.contains("big_image")){
                    item.itemTitle = item.itemTitle.replace("big_image","big_match_image");
                }
                item.itemAnswer = data.label;
                item.itemType = data.order;
                item.itemAnalysis = data.hint;
                questionGroup.items.add(item);
            }
            // The title shows the full question text with the short question stripped out by
            // ArrangeDataParser.stripSubstring.
            titleView.buildText(ArrangeDataParser.stripSubstring(question.question, question.shortQuestion)).commit();
            if(question.redoTimes <= 0){//没重做
                questionLayout.showDropResult(question.shortQuestion, questionGroup.items, question.currentAnswer, question.rightAnswer, fillAnswer);
            }else {
                questionLayout.showDropResult(question.shortQuestion, questionGroup.items, question.currentAnswer, question.rightAnswer, fillAnswer);
            }
            selectionLayout.setSelectionAns(questionGroup.items);
            // Resets the panel to visible with both answer sections hidden before the checks
            // below, so a reused view does not keep sections from an earlier question.
            bottomLayout.setVisibility(View.VISIBLE);
            rightAnswerLayout.setVisibility(View.GONE);
            firstAnswerLayout.setVisibility(View.GONE);
            // Example: redoTimes 2 with isMarked false shows only the first-attempt section, built
            // from originAnswer. redoTimes 0 with isMarked true shows only the correct order and
            // analysis. Both unset hides the whole bottom panel.
            if(question.redoTimes>0||question.isMarked){
                bottomLayout.setVisibility(View.VISIBLE);
                if(question.redoTimes > 0){
                    firstAnswerLayout.setVisibility(View.VISIBLE);
                    firstAnswerView.showDropResult(question.shortQuestion, questionGroup.items, question.originAnswer, question.rightAnswer, fillAnswer);
                }else {
                    firstAnswerLayout.setVisibility(View.GONE);
                }
                if(question.isMarked){
                    rightAnswerLayout.setVisibility(View.VISIBLE);
                    // The correct order uses showDragResult with rightAnswer alone, unlike the
                    // drop-result calls, which also take a student answer and fillAnswer.
                    rightAnswerView.showDragResult(question.shortQuestion, questionGroup.items, question.rightAnswer);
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
     * Hides the analysis row when the text is null or empty. Otherwise it renders the text
     * read-only at 14 times Dimens.DP in a fixed opaque colour, replacing any earlier analysis.
     */
    private void setAnalysis(String analysis) {
        if (TextUtils.isEmpty(analysis)) {
            analysisLayout.setVisibility(View.GONE);
        } else {
            analysisLayout.setVisibility(View.VISIBLE);
            analysisView.buildText(analysis).setEditable(false)
                    .setTextSize(Dimens.DP * 14).setTextColor(0xff6d7887).commit();
        }
    }
}

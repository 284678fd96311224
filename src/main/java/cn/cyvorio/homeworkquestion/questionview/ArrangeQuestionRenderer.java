/*
 * Renders arrange-type questions into three view trees: the answer screen from QuestionData, the
 * analysis screen from a HomeworkQuestion, and the solution screen from a RouteStep. Each method
 * looks up its ArrangeResultLayout and LinearLayout children by id and feeds them text, selections
 * and answers. The analysis and solution screens share one layout. A question area shows an answer
 * against the solution, a selection area lists the options, and a bottom bar holds an optional
 * first-answer row and an optional correct-answer row. The bar is hidden when neither row is
 * shown.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;
import cn.cyvorio.homeworkquestion.widgets.arrange.ArrangeResultLayout;

import com.cyvorio.base.coretext.QuestionTextView;

public class ArrangeQuestionRenderer implements QuestionRenderer {

    private HomeworkQuestion question;

    @Override
    public void renderQuestion(QuestionData data, QuestionTextView questionTextView, String tag,
                               View rootView, ViewGroup answerRootView, View blankFocus) {
        // Hidden when supplied; this renderer puts nothing into it.
        if (blankFocus != null) {
            blankFocus.setVisibility(View.GONE);
        }

        // Every child of the answer root is hidden first. Only the three views found by id below
        // are made visible again, so any other child of the shared container stays hidden.
        if (answerRootView != null) {
            for (int i = 0; i < answerRootView.getChildCount(); i++) {
                View view = answerRootView.getChildAt(i);
                view.setVisibility(View.GONE);
            }

            // Each lookup is null-checked below, so a layout lacking one of these ids skips that
            // view instead of failing.
            ArrangeResultLayout question = (ArrangeResultLayout) answerRootView.findViewById(R.id.ar_question);
            ArrangeResultLayout question_select = (ArrangeResultLayout) answerRootView.findViewById(R.id.ar_question_select);
            TextView tv_make_sentence = (TextView) answerRootView.findViewById(R.id.tv_make_sentence);

            if (question != null) {
                question.setVisibility(View.VISIBLE);
                // The solution string is passed as both the fourth and the fifth argument.
                question.showArrangeResult(data.questionText, data.title, data.selections, data.solution, data.solution);
            }
            if (question_select != null) {
                question_select.setVisibility(View.VISIBLE);
                question_select.setSelectionAns(data.selections);
            }
            if (tv_make_sentence != null) {
                tv_make_sentence.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The lookups and casts run outside the try, so a view of the wrong type throws
     * ClassCastException to the caller. Any exception inside the try, such as a
     * NullPointerException from a missing id, is printed and leaves the views half set.
     */
    @Override
    public void renderAnalysis(HomeworkQuestion item, String tag, View blankFocus, View analysisRootView) {
        this.question = item;
        ArrangeResultLayout arl_question = (ArrangeResultLayout) analysisRootView.findViewById(R.id.question_content);
        ArrangeResultLayout arl_question_select = (ArrangeResultLayout) analysisRootView.findViewById(R.id.selection_content);
        LinearLayout ll_bottom = (LinearLayout) analysisRootView.findViewById(R.id.ll_hw_bottom);
        LinearLayout ll_first_answer = (LinearLayout) analysisRootView.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout ll_right_answer = (LinearLayout) analysisRootView.findViewById(R.id.ll_hw_bottom_right_answer);
        ArrangeResultLayout tv_first_answer = (ArrangeResultLayout) analysisRootView.findViewById(R.id.tv_first_answer);
        ArrangeResultLayout tv_right_answer = (ArrangeResultLayout) analysisRootView.findViewById(R.id.tv_right_answer);
        // Each flag is set to 1 when its row is filled; together they decide whether the bottom
        // bar stays visible.
        int firstOk = 0, rightOk = 0;
        try {
            // When isWrongAnswer holds, the question area shows currentAnswer; otherwise it shows
            // originAnswer. Both are shown against the solution.
            if (isWrongAnswer(item)) {
                arl_question.showArrangeResult(item.questionText, item.title, item.selections, item.currentAnswer, item.solution);
            } else {
                arl_question.showArrangeResult(item.questionText, item.title, item.selections, item.originAnswer, item.solution);
            }
            arl_question_select.setSelectionAns(item.selections);

            // Both rows are reset before the checks below reveal the ones that apply, so a row
            // shown by an earlier call on the same views does not linger.
            ll_bottom.setVisibility(View.VISIBLE);
            ll_right_answer.setVisibility(View.GONE);
            ll_first_answer.setVisibility(View.GONE);


            if (isWrongAnswer(item)) {
                tv_first_answer.showArrangeAnswerResult(item.title, item.selections, item.originAnswer, item.solution);
                ll_first_answer.setVisibility(View.VISIBLE);
                firstOk = 1;
            } else {
                ll_first_answer.setVisibility(View.GONE);
            }
            // The correct-answer row appears whenever isRight is false and shows the solution in
            // both answer positions.
            if (!item.isRight) {
                tv_right_answer.showArrangeAnswerResult(item.title, item.selections, item.solution, item.solution);
                ll_right_answer.setVisibility(View.VISIBLE);
                rightOk = 1;
            } else {
                ll_right_answer.setVisibility(View.GONE);
            }
            // Example: redoTimes 0 with isRight true leaves both flags at 0, so the bar is hidden;
            // redoTimes 2 or isRight false shows it.
            if (firstOk == 0 && rightOk == 0) {
                ll_bottom.setVisibility(View.GONE);
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * True when redoTimes is below -1 or above 0. Example: -1 and 0 give false, while 1 and -2
     * give true.
     */
    protected boolean isWrongAnswer(HomeworkQuestion item) {

        return -1 > item.redoTimes || item.redoTimes > 0 ;
    }

    /**
     * Follows renderAnalysis on a RouteStep. The first-answer row uses item.answer, and its test
     * is written inline as the negation of isWrongAnswer.
     */
    @Override
    public void renderSolution(RouteStep item, String tag, View blankFocus, View solutionRootView) {
        ArrangeResultLayout arl_question = (ArrangeResultLayout) solutionRootView.findViewById(R.id.question_content);
        ArrangeResultLayout arl_question_select = (ArrangeResultLayout) solutionRootView.findViewById(R.id.selection_content);
        LinearLayout ll_bottom = (LinearLayout) solutionRootView.findViewById(R.id.ll_hw_bottom);
        LinearLayout ll_first_answer = (LinearLayout) solutionRootView.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout ll_right_answer = (LinearLayout) solutionRootView.findViewById(R.id.ll_hw_bottom_right_answer);
        ArrangeResultLayout tv_first_answer = (ArrangeResultLayout) solutionRootView.findViewById(R.id.tv_first_answer);
        ArrangeResultLayout tv_right_answer = (ArrangeResultLayout) solutionRootView.findViewById(R.id.tv_right_answer);
        int firstOk = 0, rightOk = 0;
        try {
            // Both branches pass currentAnswer, so redoTimes does not change what the question
            // area shows.
            if (item.redoTimes <= 0) {
                arl_question.showArrangeResult(item.questionText, item.title, item.selections, item.currentAnswer, item.solution);
            } else {
                arl_question.showArrangeResult(item.questionText, item.title, item.selections, item.currentAnswer, item.solution);
            }
            arl_question_select.setSelectionAns(item.selections);

            ll_bottom.setVisibility(View.VISIBLE);
            ll_right_answer.setVisibility(View.GONE);
            ll_first_answer.setVisibility(View.GONE);

            // A redoTimes from -1 to 0 hides the first-answer row; any other value shows
            // item.answer there.
            if(-1<=item.redoTimes && item.redoTimes<=0){
                ll_first_answer.setVisibility(View.GONE);
            }else{
                tv_first_answer.showArrangeAnswerResult(item.title, item.selections, item.answer, item.solution);
                ll_first_answer.setVisibility(View.VISIBLE);
                firstOk = 1;
            }
            if (!item.isRight) {
                tv_right_answer.showArrangeAnswerResult(item.title, item.selections, item.solution, item.solution);
                ll_right_answer.setVisibility(View.VISIBLE);
                rightOk = 1;
            } else {
                ll_right_answer.setVisibility(View.GONE);
            }
            if (firstOk == 0 && rightOk == 0) {
                ll_bottom.setVisibility(View.GONE);
            } else {
                ll_bottom.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Draws the true/false mark for judgement questions as a √ or × formula in a QuestionTextView, and
 * fills the bottom panel that shows the first answer and the correct answer. renderQuestion shows
 * only the correct mark, while renderAnalysis and renderSolution show the student's mark, blue
 * when right and red when wrong, and then set the visibility of the panel's two labels. The two
 * detail methods use the same layout ids and the same formula setup; they differ in their data
 * source (HomeworkQuestion versus RouteStep) and in how they test for a first attempt. The string
 * "1" is drawn as √ and "0" as ×. The class has no fields, so one instance can serve many
 * questions.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;
import com.solsabex.framework.app.html.HtmlParser;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.QuestionTextView;

/**
 * 答案对错渲染，用于判断的
 */
public class AnswerResultRenderer implements QuestionRenderer {
    /**
     * Draws nothing when rightAnswer is null. Any exception from building or showing the page is
     * caught and printed, so a failure is logged instead of reaching the caller.
     */
    @Override
    public void renderQuestion(QuestionData question, QuestionTextView textView, String questionKeyPrefix, View parentView, ViewGroup questionViewContainer, View answerViewContainer) {
        // 渲染答案
        try {
            if (question.rightAnswer != null) {
                // The page key here is questionKeyPrefix as given; both detail methods prepend
                // "detail-" to it.
                PageConfig page = textView.buildPage(parentView, questionKeyPrefix, question.layoutConfig)
                        .setAutoWrap(false).setTextSize(16 * Dimens.baseSize);
                if (question.rightAnswer.equals("1")) {
                    page.addFormula(1, new FormulaInfo(BaseApp.getAppContext().getResources().getColor(R.color.blue_default),
                            "√", false));
                } else if (question.rightAnswer.equals("0")) {
                    page.addFormula(1,
                            new FormulaInfo(BaseApp.getAppContext().getResources().getColor(R.color.blue_default),
                                    "×", false));
                }
                // For a rightAnswer other than "1" or "0", no formula is added but the page is
                // still shown.
                page.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects answerViewContainer to hold question_content, ll_hw_bottom, tv_first_answer and
     * tv_right_answer. findViewById returns null for a missing id and the later calls would then
     * throw, with no catch in this method.
     */
    @Override
    public void renderAnalysis(HomeworkDetail.HomeworkQuestion question, String questionKeyPrefix, View parentView, View answerViewContainer) {
        // 渲染答案
        QuestionTextView contentView = (QuestionTextView) answerViewContainer.findViewById(R.id.question_content);
        LinearLayout ll_bottom = (LinearLayout) answerViewContainer.findViewById(R.id.ll_hw_bottom);
        TextView tv_first_answer = (TextView) answerViewContainer.findViewById(R.id.tv_first_answer);
        TextView tv_right_answer = (TextView) answerViewContainer.findViewById(R.id.tv_right_answer);


        // With a first attempt the mark shows currentAnswer, otherwise originAnswer; the
        // first-answer label further down treats originAnswer as the first answer.
        String studentAnswer;
        boolean isRight = question.isRight;
        if(hasFirstAttempt(question)){
            studentAnswer = question.currentAnswer;
        }else {
            studentAnswer = question.originAnswer;
        }
        // For AnsweredQuestion the mark colour follows isCorrect instead of isRight.
        if (question instanceof HomeworkDetail.AnsweredQuestion) {
            isRight = ((HomeworkDetail.AnsweredQuestion) question).isCorrect;
        }

        PageConfig page = contentView.buildPage(parentView, "detail-" + questionKeyPrefix,
                question.layoutConfig).setTextSize(16 * Dimens.baseSize);
        // studentAnswer must be non-null because equals is called on it directly. Any value
        // besides "1" and "0", for example an empty string, gets a blank formula in the result
        // colour.
        if (studentAnswer.equals("1")) {
            page.addFormula(1, new FormulaInfo(BaseApp.getAppContext().getResources()
                    .getColor(isRight ? R.color.blue_default : R.color.red_fail), "√", false));
        } else if (studentAnswer.equals("0")) {
            page.addFormula(1, new FormulaInfo(BaseApp.getAppContext().getResources()
                    .getColor(isRight ? R.color.blue_default : R.color.red_fail), "×", false));
        } else {
            page.addFormula(1, new FormulaInfo(BaseApp.getAppContext().getResources()
                    .getColor(isRight ? R.color.blue_default : R.color.red_fail), " ", false));
        }
        page.setAutoWrap(false);
        page.show();

        // The panel is made visible first; only a right answer with no first attempt hides it
        // again.
        ll_bottom.setVisibility(View.VISIBLE);
        String left ;
        // Tests the field question.isRight, not the local isRight, so for AnsweredQuestion the
        // panel can follow a different flag than the mark colour.
        if(question.isRight){
            if(hasFirstAttempt(question)){
                // The first-answer label reads originAnswer: "1" gives √, and anything else, null
                // included, gives ×.
                if ("1".equals(question.originAnswer)){
                    left = "<font color=\"#333333\">首次作答：</font><u><font color=\"#ff5722\">√</font></u>";
                }else {
                    left = "<font color=\"#333333\">首次作答：</font><u><font color=\"#ff5722\">×</font></u>";
                }
                tv_first_answer.setText(HtmlParser.parse(left));
                tv_first_answer.setVisibility(View.VISIBLE);
                // Hiding the correct-answer label explicitly stops a container that showed it on
                // an earlier call from still showing it.
                tv_right_answer.setVisibility(View.GONE);
            }else {
                ll_bottom.setVisibility(View.GONE);
            }

        }else{
            // A rightAnswer of null or any value other than "1" prints ×.
            if ("1".equals(question.rightAnswer)){
                left = "<font color=\"#333333\">正确答案：</font><u><font color=\"#00b0ff\">√</font></u>";
            }else {
                left = "<font color=\"#333333\">正确答案：</font><u><font color=\"#00b0ff\">×</font></u>";
            }
            tv_right_answer.setText(HtmlParser.parse(left));
            tv_right_answer.setVisibility(View.VISIBLE);
            if(hasFirstAttempt(question)){
                if ("1".equals(question.originAnswer)){
                    left = "<font color=\"#333333\">首次作答：</font><u><font color=\"#ff5722\">√</font></u>";
                }else {
                    left = "<font color=\"#333333\">首次作答：</font><u><font color=\"#ff5722\">×</font></u>";
                }
                tv_first_answer.setText(HtmlParser.parse(left));
                tv_first_answer.setVisibility(View.VISIBLE);
            }else {
                // Set explicitly so that a first-answer label left visible by an earlier call does
                // not remain.
                tv_first_answer.setVisibility(View.GONE);
            }
        }
    }
    /**
     * True when redoTimes is below -1 or above 0. For example, 2 gives true, 0 gives false, -1
     * gives false and -3 gives true.
     */
    protected boolean hasFirstAttempt(HomeworkDetail.HomeworkQuestion question){
        return (-1 > question.redoTimes  ||  question.redoTimes > 0);
    }

    /**
     * Follows the same layout and panel rules as renderAnalysis but reads a RouteStep: answer
     * holds the first answer, and isRight drives both the mark colour and the panel.
     */
    @Override
    public void renderSolution(QuestionRoute.RouteStep routeStep, String questionKeyPrefix, View parentView, View solutionViewContainer) {
        // 渲染答案
        QuestionTextView contentView = (QuestionTextView) solutionViewContainer.findViewById(R.id.question_content);
        LinearLayout ll_bottom = (LinearLayout) solutionViewContainer.findViewById(R.id.ll_hw_bottom);
        TextView tv_first_answer = (TextView) solutionViewContainer.findViewById(R.id.tv_first_answer);
        TextView tv_right_answer = (TextView) solutionViewContainer.findViewById(R.id.tv_right_answer);

        String studentAnswer;
        // The mark source uses redoTimes != 0, while the panel tests below treat -1 like 0. So for
        // redoTimes -1 the mark shows currentAnswer, yet no first-answer label appears.
        if(routeStep.redoTimes != 0){
            studentAnswer = routeStep.currentAnswer;
        }else {
            studentAnswer = routeStep.answer;
        }

        PageConfig page = contentView.buildPage(parentView, "detail-" + questionKeyPrefix,
                routeStep.layoutConfig).setTextSize(16 * Dimens.baseSize);
        if (studentAnswer.equals("1")) {
            page.addFormula(1, new FormulaInfo(BaseApp.getAppContext().getResources()
                    .getColor(routeStep.isRight ? R.color.blue_default : R.color.red_fail), "√", false));
        } else if (studentAnswer.equals("0")) {
            page.addFormula(1, new FormulaInfo(BaseApp.getAppContext().getResources()
                    .getColor(routeStep.isRight ? R.color.blue_default : R.color.red_fail), "×", false));
        } else {
            page.addFormula(1, new FormulaInfo(BaseApp.getAppContext().getResources()
                    .getColor(routeStep.isRight ? R.color.blue_default : R.color.red_fail), " ", false));
        }
        page.setAutoWrap(false);
        page.show();

        ll_bottom.setVisibility(View.VISIBLE);
        String left ;
        if(routeStep.isRight){
            // This is the negation of the hasFirstAttempt condition written inline, since that
            // method takes a HomeworkQuestion and not a RouteStep.
            if(-1 <= routeStep.redoTimes && routeStep.redoTimes <= 0){
                ll_bottom.setVisibility(View.GONE);
            }else{
                if ("1".equals(routeStep.answer)){
                    left = "<font color=\"#333333\">首次作答：</font><u><font color=\"#ff5722\">√</font></u>";
                }else {
                    left = "<font color=\"#333333\">首次作答：</font><u><font color=\"#ff5722\">×</font></u>";
                }
                tv_first_answer.setText(HtmlParser.parse(left));
                tv_first_answer.setVisibility(View.VISIBLE);
                tv_right_answer.setVisibility(View.GONE);
            }

        }else{
            if ("1".equals(routeStep.rightAnswer)){
                left = "<font color=\"#333333\">正确答案：</font><u><font color=\"#00b0ff\">√</font></u>";
            }else {
                left = "<font color=\"#333333\">正确答案：</font><u><font color=\"#00b0ff\">×</font></u>";
            }
            tv_right_answer.setText(HtmlParser.parse(left));
            tv_right_answer.setVisibility(View.VISIBLE);
            if(-1 <= routeStep.redoTimes && routeStep.redoTimes <= 0){
                tv_first_answer.setVisibility(View.GONE);
            }else{
                if ("1".equals(routeStep.answer)){
                    left = "<font color=\"#333333\">首次作答：</font><u><font color=\"#ff5722\">√</font></u>";
                }else {
                    left = "<font color=\"#333333\">首次作答：</font><u><font color=\"#ff5722\">×</font></u>";
                }
                tv_first_answer.setText(HtmlParser.parse(left));
                tv_first_answer.setVisibility(View.VISIBLE);
            }
        }

    }
}

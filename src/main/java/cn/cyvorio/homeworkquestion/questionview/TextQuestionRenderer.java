/*
 * Renders fill-in-the-blank text questions through QuestionTextView page configs. renderQuestion
 * parses the solution JSON and fills each blank with its first accepted answer. renderAnalysis,
 * from a HomeworkQuestion, and renderSolution, from a RouteStep, fill the question's blanks with
 * answers coloured blue when matched and orange-red otherwise. They then show optional
 * first-answer and correct-answer rows in a bottom bar. Each of the two stores its item in a field
 * first, because the span builders read the category from that field for underlining. When routeId
 * is "0", the rows are filled as HTML text in plain TextViews instead of page configs.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.AnswerItem;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;
import com.solsabex.framework.app.text.HtmlUtils;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TextQuestionRenderer implements QuestionRenderer {

    /**
     * Set by renderAnalysis and read by buildAnswerSpan, so fillAnswerText must only run after
     * renderAnalysis has stored an item.
     */
    private HomeworkQuestion question;

    /**
     * Set by renderSolution and read by buildAnalysisSpan for its underline test.
     */
    private RouteStep analysis;

    @Override
    public void renderQuestion(QuestionData data, QuestionTextView questionTextView, String tag,
                               View rootView, ViewGroup answerRootView, View blankFocus) {
        // Only JSONException is caught. With a null solution nothing is configured or committed.
        try {

            if (data.solution != null) {
                PageConfig pageConfig = questionTextView.getPageConfig(rootView, tag, data.questionText).setEditable(false).setTextSize(Dimens.unit * 16);
                // The solution is a JSON array of objects with blank_id and content. Example:
                // [{"blank_id":2,"content":"is|was"}] fills blank 2 with 'is'.
                JSONArray blankList = new JSONArray(data.solution);
                if (blankList.length() > 0) {
                    for (int i = 0; i < blankList.length(); i++) {
                        // A non-object element gives null here, and the next line then throws
                        // NullPointerException, which the JSONException catch does not handle.
                        JSONObject blank = blankList.optJSONObject(i);
                        int blankId = blank.optInt("blank_id");
                        String solution = blank.optString("content");
                        // split always returns at least one element, so the first alternative is
                        // taken: 'is|was' gives 'is', and '' stays ''.
                        String[] solutions = solution.split("\\|");
                        if (solutions != null && solutions.length > 0) {
                            solution = solutions[0];
                        }
                        // Blanks use the blue_default colour. The third argument is true for
                        // category 0 or 23, the same test buildAnswerSpan uses for underlining.
                        FormulaInfo span = new FormulaInfo(BaseApp.getAppContext().getResources().getColor(R.color.blue_default), solution, data.category == 0 || data.category == 23);
                        pageConfig.setBlankInfo(blankId, span);
                    }
                }
                // A single commit follows all blanks; an empty array still commits the plain
                // question text.
                pageConfig.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the analysis screen in order: question text with answers in its blanks, then the
     * first-answer row, then the correct-answer row, then the bottom-bar visibility. There is no
     * try block here, so a missing view id throws to the caller.
     */
    @Override
    public void renderAnalysis(HomeworkQuestion item, String tag, View blankFocus, View analysisRootView) {
        // Must come before fillAnswerText, whose span builder reads question.category.
        this.question = item;
        QuestionTextView question_content = (QuestionTextView) analysisRootView.findViewById(R.id.question_content);
        LinearLayout ll_bottom = (LinearLayout) analysisRootView.findViewById(R.id.ll_hw_bottom);
        LinearLayout ll_first_answer = (LinearLayout) analysisRootView.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout ll_right_answer = (LinearLayout) analysisRootView.findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView tv_first_answer = (QuestionTextView) analysisRootView.findViewById(R.id.tv_first_answer);
        QuestionTextView tv_right_answer = (QuestionTextView) analysisRootView.findViewById(R.id.tv_right_answer);
        TextView tv_first = (TextView) analysisRootView.findViewById(R.id.tv_first);
        TextView tv_right = (TextView) analysisRootView.findViewById(R.id.tv_right);
        int firstOk = 0, rightOk = 0;
        // The 'detail-', 'first-' and 'right-' prefixes give the three QuestionTextViews on this
        // screen distinct tags built from the same tag.
        PageConfig pageConfig = question_content.getPageConfig(blankFocus, "detail-" + tag, item.questionText).setTextSize(Dimens.unit * 16);
        // When isWrongAnswer holds, the blanks show detailAnswers; otherwise they show
        // studentAnswers. Either list is coloured against correctAnswers.
        if (isWrongAnswer(item)) {
            fillAnswerText(pageConfig, item.detailAnswers, item.correctAnswers);
        } else {
            fillAnswerText(pageConfig, item.studentAnswers, item.correctAnswers);
        }

        pageConfig.commit();
        if (isWrongAnswer(item)) {
            ll_first_answer.setVisibility(View.VISIBLE);
            // routeId "0" swaps the page-config view for an HTML line in tv_first. Other route ids
            // render item.title with the student answers inside tv_first_answer.
            if (TextUtils.equals(item.routeId, "0")) {
                tv_first_answer.setVisibility(View.GONE);
                // 0xffffff has a zero alpha byte, so the background becomes transparent.
                ll_bottom.setBackgroundColor(0xffffff);
                StringBuffer buffer = new StringBuffer();
                buffer.append("<font color=\"#333333\">首次作答：</font>");
                for (AnswerItem itemAnswer : item.studentAnswers) {
                    String content = itemAnswer.content;

                    // Only the first '|' alternative is displayed; the match below still uses the
                    // full content.
                    if (content.contains("|")) {
                        String[] split = content.trim().split("\\|");
                        content = split[0];
                    }

                    // A lone '>' or '<' is replaced by an entity so that fromHtml shows it as text
                    // instead of treating it as markup.
                    switch (content) {
                        case ">":
                            content = "&gt";
                            break;
                        case "<":
                            content = "&lt";
                            break;
                        default:
                            break;
                    }

                    if (AnswerMatcher.containsAnswer(itemAnswer, item.correctAnswers)) {
                        buffer.append(String.format("<u><font color=\"#00b0ff\">%s</font></u>", content));
                    } else {
                        buffer.append(String.format("<u><font color=\"#ff5722\">%s</font></u>", content));
                    }
                    // Separates consecutive answers with a non-breaking space.
                    buffer.append("&nbsp");
                }

                Spanned spanned = HtmlUtils.fromHtml(buffer.toString());
                tv_first.setText(spanned);


                firstOk = 1;
            } else {

                tv_first_answer.setVisibility(View.VISIBLE);
                // Drawn at 15 units in orange-red 0xffff5722 after the blanks are filled.
                PageConfig pageConfigFirst = tv_first_answer.getPageConfig(blankFocus, "first-" + tag, item.title);
                fillAnswerText(pageConfigFirst, item.studentAnswers, item.correctAnswers);
                pageConfigFirst.setTextSize(Dimens.unit * 15).setTextColor(0xffff5722).commit();
                firstOk = 1;
            }
        } else {
            ll_first_answer.setVisibility(View.GONE);
        }

        // The correct-answer row appears whenever isRight is false, in one of three forms chosen
        // by routeId. "0" gives underlined HTML with entity replacement. "2" gives plain coloured
        // HTML with neither. Any other value gives a page config of the title with correctAnswers
        // in the blanks.
        if (!item.isRight) {
            ll_right_answer.setVisibility(View.VISIBLE);
            if (TextUtils.equals(item.routeId, "0")) {
                tv_first_answer.setVisibility(View.GONE);
                ll_bottom.setBackgroundColor(0xffffff);
                StringBuffer buffer = new StringBuffer();
                buffer.append("<font color=\"#333333\">正确答案：</font>");
                // A null correctAnswers list leaves only the label in this branch; the routeId "2"
                // branch below has no such check.
                if (item.correctAnswers != null) {
                    for (AnswerItem itemAnswer : item.correctAnswers) {
                        String content = itemAnswer.content;

                        if (content.contains("|")) {
                            String[] split = content.trim().split("\\|");
                            content = split[0];
                        }

                        switch (content) {
                            case ">":
                                content = "&gt";
                                break;
                            case "<":
                                content = "&lt";
                                break;
                            default:
                                break;
                        }

                        buffer.append(String.format("<u><font color=\"#00b0ff\">%s</font></u>", content));
                        buffer.append("&nbsp");
                    }
                }

                Spanned spanned = HtmlUtils.fromHtml(buffer.toString());
                tv_right.setText(spanned);


                rightOk = 1;
            } else {

                if (TextUtils.equals(item.routeId, "2")) {
                    tv_right_answer.setVisibility(View.GONE);
                    tv_first_answer.setVisibility(View.GONE);
                    ll_bottom.setBackgroundColor(0xffffff);
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("<font color=\"#333333\">正确答案：</font>");

                    for (AnswerItem itemAnswer : item.correctAnswers) {
                        String content = itemAnswer.content;

                        if (content.contains("|")) {
                            String[] split = content.trim().split("\\|");
                            content = split[0];
                        }

                        buffer.append(String.format("<font color=\"#00b0ff\">%s</font>", content));
                        buffer.append("&nbsp");
                    }
                    Spanned spanned = HtmlUtils.fromHtml(buffer.toString());
                    tv_right.setText(spanned);
                    rightOk = 1;

                } else {
                    tv_right_answer.setVisibility(View.VISIBLE);
                    PageConfig pageConfigRight = tv_right_answer.getPageConfig(blankFocus, "right-" + tag, item.title);
                    // correctAnswers fills the blanks and is also the list they are checked
                    // against.
                    fillAnswerText(pageConfigRight, item.correctAnswers, item.correctAnswers);
                    pageConfigRight.setTextSize(Dimens.unit * 15).setTextColor(0xff00b0ff).commit();
                    rightOk = 1;
                }
            }
        } else {
            ll_right_answer.setVisibility(View.GONE);
        }
        // Example: isWrongAnswer false with isRight true leaves both flags at 0 and hides the bar.
        if (firstOk == 0 && rightOk == 0) {
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when redoTimes is below -1 or above 0. Example: -1 and 0 give false, while 2 and -3
     * give true.
     */
    protected boolean isWrongAnswer(HomeworkQuestion item) {

        return -1 > item.redoTimes || item.redoTimes > 0;
    }

    /**
     * Mirrors renderAnalysis for a RouteStep, but fills blanks with fillAnalysisText, so
     * underlining follows analysis.category. The redoTimes test is written inline as the opposite
     * of isWrongAnswer. There is no routeId "2" branch.
     */
    @Override
    public void renderSolution(RouteStep item, String tag, View blankFocus, View solutionRootView) {
        // Must come before fillAnalysisText, whose span builder reads analysis.category.
        this.analysis = item;
        QuestionTextView question_content = (QuestionTextView) solutionRootView.findViewById(R.id.question_content);
        LinearLayout ll_bottom = (LinearLayout) solutionRootView.findViewById(R.id.ll_hw_bottom);
        LinearLayout ll_first_answer = (LinearLayout) solutionRootView.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout ll_right_answer = (LinearLayout) solutionRootView.findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView tv_first_answer = (QuestionTextView) solutionRootView.findViewById(R.id.tv_first_answer);
        QuestionTextView tv_right_answer = (QuestionTextView) solutionRootView.findViewById(R.id.tv_right_answer);
        TextView tv_first = (TextView) solutionRootView.findViewById(R.id.tv_first);
        TextView tv_right = (TextView) solutionRootView.findViewById(R.id.tv_right);

        int firstOk = 0, rightOk = 0;
        PageConfig pageConfig = question_content.getPageConfig(blankFocus, "detail-" + tag, item.questionText).setTextSize(Dimens.unit * 16);
        // Example: redoTimes 0 fills the blanks from studentAnswers, while redoTimes 3 uses
        // detailAnswers and also shows the first-answer row below.
        if(-1<=item.redoTimes && item.redoTimes<=0){
            fillAnalysisText(pageConfig, item.studentAnswers, item.correctAnswers);
        }else{
            fillAnalysisText(pageConfig, item.detailAnswers, item.correctAnswers);
        }


        pageConfig.commit();
        if(-1<=item.redoTimes && item.redoTimes<=0){
            ll_first_answer.setVisibility(View.GONE);

        }else{
            ll_first_answer.setVisibility(View.VISIBLE);
            if(TextUtils.equals(item.routeId,"0")){
                tv_first_answer.setVisibility(View.GONE);
                ll_bottom.setBackgroundColor(0xffffff);
                StringBuffer buffer = new StringBuffer();
                buffer.append("<font color=\"#333333\">首次作答：</font>");
                for (AnswerItem itemAnswer : item.studentAnswers) {
                    String content = itemAnswer.content;

                    if(content.contains("|")){
                        String[] split = content.trim().split("\\|");
                        content = split[0];
                    }

                    switch (content){
                        case ">":
                            content ="&gt";
                            break;
                        case "<":
                            content ="&lt";
                            break;
                        default:
                            break;
                    }

                    // Matching uses the full content, not the shortened display text.
                    if(AnswerMatcher.containsAnswer(itemAnswer, item.correctAnswers)){
                        buffer.append(String.format("<u><font color=\"#00b0ff\">%s</font></u>",content));
                    }else{
                        buffer.append(String.format("<u><font color=\"#ff5722\">%s</font></u>",content));
                    }
                    buffer.append("&nbsp");
                }

                Spanned spanned = HtmlUtils.fromHtml(buffer.toString());
                tv_first.setText(spanned);



                firstOk=1;
            }else{
                tv_first_answer.setVisibility(View.VISIBLE);
                PageConfig pageConfigFirst = tv_first_answer.getPageConfig(blankFocus, "first-" + tag, item.title);
                fillAnalysisText(pageConfigFirst, item.studentAnswers, item.correctAnswers);
                pageConfigFirst.setTextSize(Dimens.unit * 15).setTextColor(0xffff5722).commit();
                firstOk=1;
            }

        }
        if (!item.isRight) {
            ll_right_answer.setVisibility(View.VISIBLE);
            if(TextUtils.equals(item.routeId,"0")){
                tv_first_answer.setVisibility(View.GONE);
                ll_bottom.setBackgroundColor(0xffffff);
                StringBuffer buffer = new StringBuffer();
                buffer.append("<font color=\"#333333\">正确答案：</font>");
                // No null check on correctAnswers here, so a null list throws
                // NullPointerException.
                for (AnswerItem itemAnswer : item.correctAnswers) {
                    String content = itemAnswer.content;

                    if(content.contains("|")){
                        String[] split = content.trim().split("\\|");
                        content = split[0];
                    }

                    switch (content){
                        case ">":
                            content ="&gt";
                            break;
                        case "<":
                            content ="&lt";
                            break;
                        default:
                            break;
                    }

                    buffer.append(String.format("<u><font color=\"#00b0ff\">%s</font></u>",content));
                    buffer.append("&nbsp");
                }

                Spanned spanned = HtmlUtils.fromHtml(buffer.toString());
                tv_right.setText(spanned);



                rightOk=1;
            }else{
                tv_right_answer.setVisibility(View.VISIBLE);
                PageConfig pageConfigRight = tv_right_answer.getPageConfig(blankFocus, "right-" + tag, item.title);
                fillAnalysisText(pageConfigRight, item.correctAnswers, item.correctAnswers);
                pageConfigRight.setTextSize(Dimens.unit * 15).setTextColor(0xff00b0ff).commit();
                rightOk=1;
            }

        } else {
            ll_right_answer.setVisibility(View.GONE);
        }
        if (firstOk == 0 && rightOk == 0) {
            ll_bottom.setVisibility(View.GONE);
        } else {
            ll_bottom.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets the config, then sets one span per student answer, keyed by its blankId. An empty
     * student list instead puts an empty underlined span into every correct answer's blank, so
     * unanswered blanks stay visible. A null student list sets no blank info.
     */
    private void fillAnswerText(PageConfig pageConfig, List<AnswerItem> studentAnswers, List<AnswerItem> correctAnswers) {
        resetText(pageConfig);
        if (studentAnswers != null) {
            for (AnswerItem studentAnswer : studentAnswers) {
                FormulaInfo span = buildAnswerSpan(studentAnswer, correctAnswers);
                pageConfig.setBlankInfo(studentAnswer.blankId, span);
            }

            // 未作答的填空， 取解析中的空
            if (studentAnswers.isEmpty()) {
                // buildEmptySpan does not depend on the current correct answer, so every span set
                // here is alike.
                for (AnswerItem correctAnswer : correctAnswers) {
                    FormulaInfo span = buildEmptySpan(correctAnswers);
                    pageConfig.setBlankInfo(correctAnswer.blankId, span);
                }
            }
        }
    }

    /**
     * Same flow as fillAnswerText, but the spans come from buildAnalysisSpan, whose underline test
     * reads analysis.category.
     */
    private void fillAnalysisText(PageConfig pageConfig, List<AnswerItem> studentAnswers, List<AnswerItem> correctAnswers) {
        resetText(pageConfig);
        if (studentAnswers != null) {
            for (AnswerItem studentAnswer : studentAnswers) {
                FormulaInfo span = buildAnalysisSpan(studentAnswer, correctAnswers);
                pageConfig.setBlankInfo(studentAnswer.blankId, span);
            }

            // 未作答的填空， 取解析中的空
            if (studentAnswers.isEmpty()) {
                for (AnswerItem correctAnswer : correctAnswers) {
                    FormulaInfo span = buildEmptySpan(correctAnswers);
                    pageConfig.setBlankInfo(correctAnswer.blankId, span);
                }
            }
        }
    }

    /**
     * Runs before any span is set, so each fill starts from a reset config with editing turned
     * off.
     */
    private void resetText(PageConfig pageConfig) {
        pageConfig.reset();
        pageConfig.setEditable(false);

    }

    /**
     * The span is blue 0xff00b0ff when AnswerMatcher finds the answer among correctAnswers,
     * orange-red 0xffff5722 otherwise, and underlined for category 0 or 23 of the stored question.
     * An empty correctAnswers list returns a FormulaInfo with no colour, text or underline set.
     */
    private FormulaInfo buildAnswerSpan(AnswerItem studentAnswer, List<AnswerItem> correctAnswers) {
        FormulaInfo span = new FormulaInfo();
        if (!correctAnswers.isEmpty()) {
            if (AnswerMatcher.containsAnswer(studentAnswer, correctAnswers)) {
                span.setColor(0xff00b0ff);
            } else {
                span.setColor(0xffff5722);
            }
            span.setText(studentAnswer.content);
            span.setUnderline(question.category == 0 || question.category == 23);
        }
        return span;
    }

    /**
     * Same as buildAnswerSpan, except the underline test is category 0 only, read from the stored
     * RouteStep.
     */
    private FormulaInfo buildAnalysisSpan(AnswerItem studentAnswer, List<AnswerItem> correctAnswers) {
        FormulaInfo span = new FormulaInfo();
        if (!correctAnswers.isEmpty()) {
            if (AnswerMatcher.containsAnswer(studentAnswer, correctAnswers)) {
                span.setColor(0xff00b0ff);
            } else {
                span.setColor(0xffff5722);
            }
            span.setText(studentAnswer.content);
            span.setUnderline(analysis.category == 0);
        }
        return span;
    }

    /**
     * Two underlined orange-red spaces fill an unanswered blank. An empty correctAnswers list
     * returns a bare span.
     */
    private FormulaInfo buildEmptySpan(List<AnswerItem> correctAnswers) {
        FormulaInfo span = new FormulaInfo();
        if (!correctAnswers.isEmpty()) {
            span.setColor(0xffff5722);
            span.setText("  ");
            span.setUnderline(true);
        }
        return span;
    }

}

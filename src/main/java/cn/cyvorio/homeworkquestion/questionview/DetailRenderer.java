/*
 * Fills the blanks of tagged question pages with coloured answer spans built from AnswerItem
 * lists. renderQuestion writes the first alternative of each right answer into its blank.
 * renderAnalysis and renderSolution fill up to three pages on one item (main, first-answer and
 * right-answer) through fillAnswers or fillSolutionAnswers, which colour answered blanks by
 * AnswerMatcher.containsAnswer. The fields questionType and solution are set at the start of those
 * render methods and read later by the span builders, so the fill methods cut item texts in place,
 * and right-answer lists are saved and restored around them.
 */
package cn.cyvorio.homeworkquestion.questionview;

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
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.richtext.RichTextFactory;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小题详情
 *
 */
public class DetailRenderer implements QuestionRenderer {
    /**
     * Set by renderAnalysis and read by buildAnswerSpan to choose formula mode.
     */
    private int questionType;
    /**
     * Set by renderSolution; buildSolutionSpan reads its questionType, so it must be assigned
     * before fillSolutionAnswers runs.
     */
    private RouteStep solution;

    @Override
    public void renderQuestion(QuestionData data, QuestionTextView questionTextView, String router, View view, ViewGroup container, View item) {
        try {
            String rightAnswer = data.rightAnswer;
            if (rightAnswer != null) {
                PageConfig pageConfig = questionTextView.buildTaggedPage(view, router, data.questionText)
                        .setEditable(false)
                        .setTextSize(16 * Dimens.dp)
                        .setRichTextFactory(new RichTextFactory() {
                        });
                // rightAnswer is a JSON array of objects with blank_id and content; a parse error
                // is caught below and the page is then not applied.
                JSONArray jsonArray = new JSONArray(rightAnswer);
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        int blankId = object.optInt("blank_id");
                        String content = object.optString("content");
                        // Only the first '|' alternative is shown, so "1/2|0.5" shows "1/2";
                        // content holding only separators, e.g. "|", splits into an empty array
                        // and is shown whole.
                        String[] split = content.split("\\|");
                        String answer = (split != null && split.length > 0) ? split[0] : content;


                        // Every right answer uses the blue_default colour resource; formula mode
                        // is on only when questionType is 15.
                        pageConfig.setBlank(blankId, new FormulaInfo(BaseApp.getAppContext().getResources().getColor(R.color.blue_default),answer, data.questionType == 15));
                    }
                }
                pageConfig.setValue(400, "0.64f");
                pageConfig.apply();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renderAnalysis(HomeworkQuestion data, String router, View view, View item) {
        questionType = data.questionType;
        QuestionTextView questionTextView = item.findViewById(R.id.question_content);
        // Falls back to a view tagged with the router when the layout has no question_content
        // view.
        if (questionTextView == null)
            questionTextView = item.findViewWithTag(router);
        LinearLayout ll = item.findViewById(R.id.ll_hw_bottom);
        LinearLayout bottom = item.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout bottomRight = item.findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView bottomText = item.findViewById(R.id.tv_first_answer);
        QuestionTextView bottomRightText = item.findViewById(R.id.tv_right_answer);//正确


        TextView tvFirst = item.findViewById(R.id.tv_first);
        // The prefixes detail-, first- and right- give the three pages built for one question
        // distinct tags.
        PageConfig pageConfig = questionTextView.buildTaggedPage(view, "detail-" + router, data.questionText)
                .setTextSize(16 * Dimens.dp)
                .setRichTextFactory(new RichTextFactory() {
                });
        // With a first answer (see hasFirstAnswer), the main page shows the current answers and
        // the bottom panel the original ones; otherwise the main page shows the original answers.
        boolean hasFirst = hasFirstAnswer(data);
        if (hasFirst) {
            fillAnswers(pageConfig, data.currentAnswers, data.rightAnswers);
        } else {
            fillAnswers(pageConfig, data.originAnswers, data.rightAnswers);
        }
        pageConfig.setValue(400, "0.64f");
        pageConfig.apply();
        boolean hasBottom = false;
        if (hasFirstAnswer(data)) {
            bottom.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            PageConfig pageConfigFirst = bottomText.buildTaggedPage(view, "first-" + router, data.questionText)
                    .setRichTextFactory(new RichTextFactory() {
                    });
            fillAnswers(pageConfigFirst, data.originAnswers, data.rightAnswers);
            // Styling is set after filling; the text colour equals the one given to mismatched
            // blanks.
            pageConfigFirst.setTextSize(15 * Dimens.dp)
                    .setTextColor(-43230)
                    .setValue(400, "0.64f");
            pageConfigFirst.apply();
            hasBottom = true;
        } else {
            bottom.setVisibility(View.GONE);
        }
        boolean hasBottomRight = false;
        if (!data.isRight) {
            bottomRight.setVisibility(View.VISIBLE);
            bottomRightText.setVisibility(View.VISIBLE);
            PageConfig pageConfigRight = bottomRightText.buildTaggedPage(view, "right-" + router, data.questionText)
                    .setRichTextFactory(new RichTextFactory() {
                    });
            // fillAnswers would cut each right-answer text to its first '|' alternative; saving
            // and restoring keeps all alternatives, so later containsAnswer calls on this data
            // still accept every variant.
            String[] rightTexts = saveTexts(data.rightAnswers);
            fillAnswers(pageConfigRight, data.rightAnswers, data.rightAnswers);
            restoreTexts(data.rightAnswers, rightTexts);
            // The text colour equals the one given to matching blanks.
            pageConfigRight.setTextSize(15 * Dimens.dp)
                    .setTextColor(-16731905)
                    .setValue(400, "0.64f");
            pageConfigRight.apply();
            hasBottomRight = true;
        } else {
            bottomRight.setVisibility(View.GONE);
        }
        if (hasBottom || hasBottomRight) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    /**
     * False when redoTimes is -1 or 0, and true for any other value, e.g. 1 or -2.
     */
    protected boolean hasFirstAnswer(HomeworkQuestion data) {
        return -1 <= data.redoTimes && data.redoTimes <= 0 ? false : true;
    }

    @Override
    public void renderSolution(RouteStep data, String router, View view, View item) {
        solution = data;
        QuestionTextView questionTextView = item.findViewById(R.id.question_content);
        LinearLayout ll = item.findViewById(R.id.ll_hw_bottom);
        LinearLayout bottom = item.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout bottomRight = item.findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView bottomText = item.findViewById(R.id.tv_first_answer);
        QuestionTextView bottomRightText = item.findViewById(R.id.tv_right_answer);
        TextView tvFirst = item.findViewById(R.id.tv_first);
        TextView tvRight = item.findViewById(R.id.tv_right);

        PageConfig pageConfig = questionTextView.buildTaggedPage(view, "detail-" + router, data.questionText)
                .setTextSize(16 * Dimens.dp)
                .setRichTextFactory(new RichTextFactory() {
                });
        boolean hasFirst;
        boolean hasAnswer;
        // Same redoTimes rule as hasFirstAnswer, written inline: for -1 or 0 the main page shows
        // the original answers and the first-answer panel is hidden.
        if (-1 <= data.redoTimes && data.redoTimes <= 0) {
            fillSolutionAnswers(pageConfig, data.originAnswers, data.rightAnswers);
        } else {
            fillSolutionAnswers(pageConfig, data.currentAnswers, data.rightAnswers);
        }
        pageConfig.setValue(400, "0.64f");
        pageConfig.apply();
        if (-1 <= data.redoTimes && data.redoTimes <= 0) {
            bottom.setVisibility(View.GONE);
            hasFirst = false;
        } else {
            bottom.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            PageConfig pageConfigFirst;
                pageConfigFirst = bottomText.buildTaggedPage(view, "first-" + router, data.questionText)
                        .setRichTextFactory(new RichTextFactory() {
                        });
            fillSolutionAnswers(pageConfigFirst, data.originAnswers, data.rightAnswers);
            pageConfigFirst.setTextSize(15 * Dimens.dp)
                    .setTextColor(-43230)
                    .setValue(400, "0.64f");
            pageConfigFirst.apply();
            hasFirst = true;
        }
        // A route step uses isCorrect where renderAnalysis uses isRight; a correct step hides the
        // right-answer panel.
        if (!data.isCorrect) {
            bottomRight.setVisibility(View.VISIBLE);
            bottomRightText.setVisibility(View.VISIBLE);
            PageConfig pageConfigRight;
                pageConfigRight = bottomRightText.buildTaggedPage(view, "right-" + router, data.questionText)
                        .setRichTextFactory(new RichTextFactory() {
                        });
            String[] rightTexts = saveTexts(data.rightAnswers);
            fillSolutionAnswers(pageConfigRight, data.rightAnswers, data.rightAnswers);
            restoreTexts(data.rightAnswers, rightTexts);
            pageConfigRight.setTextSize(15 * Dimens.dp)
                    .setTextColor(-16731905)
                    .setValue(400, "0.64f");
            pageConfigRight.apply();
            hasAnswer = true;
        } else {
            bottomRight.setVisibility(View.GONE);
            hasAnswer = false;
        }
        if (hasFirst || hasAnswer) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }


    /**
     * Resets the page, cuts each current item's text in place to its first '|' alternative, then
     * sets one span per item's blankId. An empty list puts a placeholder in every right-answer
     * blank, so unanswered blanks are still marked; a null list leaves the page only reset.
     */
    private void fillAnswers(PageConfig pageConfig, List<AnswerItem> currentAnswers, List<AnswerItem> rightAnswer) {
        resetText(pageConfig);
        if (currentAnswers != null) {
            for (int i=0;i<currentAnswers.size();i++) {
                String[] split = currentAnswers.get(i).text.split("\\|");
                if (split != null && split.length>0) { currentAnswers.get(i).text = split[0];
                }
            }
            for (AnswerItem answer : currentAnswers) {
                FormulaInfo span = buildAnswerSpan(answer, rightAnswer);
                pageConfig.setBlank(answer.blankId, span);
            }
            if (currentAnswers.isEmpty()) {
                for (AnswerItem answer : rightAnswer) {
                    FormulaInfo span = buildEmptySpan(rightAnswer);
                    pageConfig.setBlank(answer.blankId, span);
                }
            }
        }
    }

    /**
     * Works like fillAnswers but builds spans with buildSolutionSpan, whose formula flag comes
     * from the stored solution.
     */
    private void fillSolutionAnswers(PageConfig pageConfig, List<AnswerItem> currentAnswers, List<AnswerItem> rightAnswers) {
        resetText(pageConfig);
        if (currentAnswers != null) {
            for (int i=0;i<currentAnswers.size();i++) {
                String[] split = currentAnswers.get(i).text.split("\\|");
                if (split != null && split.length>0) { currentAnswers.get(i).text = split[0];
                }
            }
            for (AnswerItem answer : currentAnswers) {
                FormulaInfo span = buildSolutionSpan(answer, rightAnswers);
                pageConfig.setBlank(answer.blankId, span);
            }
            if (currentAnswers.isEmpty()) {
                for (AnswerItem answer : rightAnswers) {
                    FormulaInfo span = buildEmptySpan(rightAnswers);
                    pageConfig.setBlank(answer.blankId, span);
                }
            }
        }
    }

    /**
     * Copies each item's text in order; a null list gives null, which restoreTexts then ignores.
     */
    private String[] saveTexts(List<AnswerItem> items) {
        if (items == null) return null;
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) texts[i] = items.get(i).text;
        return texts;
    }

    private void restoreTexts(List<AnswerItem> items, String[] texts) {
        if (items == null || texts == null) return;
        // Writes texts back by index and stops at the shorter of the two lengths.
        for (int i = 0; i < texts.length && i < items.size(); i++) items.get(i).text = texts[i];
    }

    /**
     * Each fill starts here, so every page the fills touch is set non-editable even though
     * renderAnalysis and renderSolution never call setEditable themselves.
     */
    private void resetText(PageConfig pageConfig) {
        pageConfig.reset();
        pageConfig.setEditable(false);
    }

    /**
     * An empty right list yields a span left as constructed. Otherwise the blank gets the match
     * colour when containsAnswer accepts the cut text for the same blankId, e.g. answer "0.5"
     * against right "1/2|0.5", and the mismatch colour otherwise.
     */
    private FormulaInfo buildAnswerSpan(AnswerItem answerItem, List<AnswerItem> rightAnswer) {
        FormulaInfo span = new FormulaInfo();
        if (!rightAnswer.isEmpty()) {
            String[] split = answerItem.text.split("\\|");
            if (split != null && split.length>0) { answerItem.text = split[0];
            }
            if (AnswerMatcher.containsAnswer(answerItem, rightAnswer)) {
                span.setColor(-16731905);
            } else {
                span.setColor(-43230);
            }
            span.setText(answerItem.text);
            span.setFormula(questionType == 15);
        }
        return span;
    }

    /**
     * Matches before cutting the text, unlike buildAnswerSpan; fillSolutionAnswers has already cut
     * every item, so both orders give the same colour.
     */
    private FormulaInfo buildSolutionSpan(AnswerItem answerItem, List<AnswerItem> rightAnswer) {
        FormulaInfo span = new FormulaInfo();
        if (!rightAnswer.isEmpty()) {
            if (AnswerMatcher.containsAnswer(answerItem, rightAnswer)) {
                span.setColor(-16731905);
            } else {
                span.setColor(-43230);
            }
            String[] split = answerItem.text.split("\\|");
            if (split != null && split.length>0) { answerItem.text = split[0];
            }
            span.setText(answerItem.text);
            span.setFormula(solution.questionType == 15);
        }
        return span;
    }

    /**
     * The span does not depend on its blank: every call gives the same mismatch-coloured two-space
     * formula span, or a span left as constructed when there are no right answers.
     */
    private FormulaInfo buildEmptySpan(List<AnswerItem> rightAnswer) {
        FormulaInfo span = new FormulaInfo();
        if (!rightAnswer.isEmpty()) {
            span.setColor(-43230);
            span.setText("  ");
            span.setFormula(true);
        }
        return span;
    }
}

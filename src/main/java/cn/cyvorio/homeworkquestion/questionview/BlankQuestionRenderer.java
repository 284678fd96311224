/*
 * Fills the blanks in fill-in-the-blank questions and shows the question's options, for three
 * screens: answering, analysis and solution. renderQuestion takes blank values from a JSON array
 * in blankJson. renderAnalysis and renderSolution take them from answer lists. In the analysis and
 * solution views, each blank is coloured by whether it matches a right answer, and a bottom panel
 * of first-answer and right-answer rows is shown or hidden. Every page config follows the same
 * order: fetch it, reset it (in bindAnswerBlanks), set blank values, optionally set the blank
 * style for question type 64, then call apply() last.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.AnswerItem;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.OptionItem;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;
import cn.cyvorio.homeworkquestion.support.ChineseNumbers;
import cn.cyvorio.homeworkquestion.widgets.MultiAutoBreakLayout;
import cn.cyvorio.homeworkquestion.widgets.TagGroupView;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlankQuestionRenderer implements QuestionRenderer {

    /**
     * Renders the answering screen. Nothing is configured when blankJson is null, so a question
     * without blank data leaves contentView as it was. Any exception from the whole sequence is
     * caught and printed, not rethrown.
     */
    @Override
    public void renderQuestion(QuestionData question, QuestionTextView contentView, String cacheKey, View headerView, ViewGroup rootView, View optionsContainer) {
        try {
            // 需要填充空
            String blankJson = question.blankJson;
            if (null != blankJson) {
                // The config is cached under cacheKey against headerView and built from the raw
                // question content; formula initialisation is turned off before blank values are
                // set.
                PageConfig pageConfig = contentView.getCachedPageConfig(headerView, cacheKey, question.content)
                        .setInitFormula(false) // 不需要初始化formula
                        .setTextSize(Dimens.DENSITY * 16);
                try {
                    // Each array element supplies a blank_id and a combine string; each pair
                    // becomes one blank value, all drawn in the same colour resource.
                    JSONArray characters = new JSONArray(blankJson);
                    if (characters.length() > 0) {
                        for (int j = 0; j < characters.length(); j++) {
                            // optJSONObject returns null for a non-object element; the call below
                            // then throws, and the inner catch ends the loop there, leaving the
                            // blanks already set.
                            JSONObject character = characters.optJSONObject(j);
                            int id = character.optInt("blank_id");
                            String formula = character.optString("combine");
                            pageConfig.setBlankValue(id, new FormulaInfo(BaseApp.getAppContext().getResources().getColor(R.color.blue_default), formula));
                        }
                    }
                } catch (Exception e) {
                    // Catching the parse failure here, not in the outer block, lets
                    // pageConfig.apply() still run, so the content renders even when blankJson is
                    // malformed.
                    e.printStackTrace();
                }
                // The extra blank style is used only when the type is 64 and the content contains
                // paragraph markers; the same test recurs before every apply() in this class.
                if (question.questionType == 64 && ChineseNumbers.hasParaMarkers(question.content)) {
                    pageConfig.setBlankStyle(500, "blank_pin_yin_size");
                }
                pageConfig.apply();

                MultiAutoBreakLayout autoBreakLayout = null;
                // Options are drawn only when the container is a MultiAutoBreakLayout; any other
                // container type leaves options untouched and hidden state unchanged.
                if (optionsContainer instanceof MultiAutoBreakLayout) {
                    autoBreakLayout = (MultiAutoBreakLayout) optionsContainer;
                    autoBreakLayout.setVisibility(View.VISIBLE);
                }
                if (autoBreakLayout != null) {
                    autoBreakLayout.setInterval(DensityUtils.dip2px(6f));
                    // Clearing first keeps repeated renders from stacking a second set of option
                    // views in the container.
                    autoBreakLayout.removeAllViews();
                    for (int i = 0; i < question.options.size(); i++) {
                        OptionItem item = question.options.get(i);
                        // Type 64 options are rendered as rich text through buildOptionView; every
                        // other type uses a plain bordered TextView showing item.text as it is.
                        if (question.questionType == 64) {
                            FrameLayout frameLayout = buildOptionView(item,question.questionType);
                            autoBreakLayout.addView(frameLayout);
                        } else {
                            TextView textView = new TextView(BaseApp.getAppContext());
                            textView.setTextSize(DensityUtils.dip2px(5f));
                            textView.setTextColor(BaseApp.getAppContext().getResources().getColor(R.color.black_333333));
                            textView.setPadding(DensityUtils.dip2px(5f), DensityUtils.dip2px(5f), DensityUtils.dip2px(5f), DensityUtils.dip2px(5f));
                            textView.setBackgroundResource(R.drawable.bg_corner_6_dfe3e6_stroke_1);
                            textView.setText(item.text);
                            autoBreakLayout.addView(textView);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one option cell: a padded, bordered FrameLayout holding a QuestionTextView. Shared by
     * renderQuestion (type 64) and both type 64 branches of the detail views.
     */
    @NonNull
    private FrameLayout buildOptionView(OptionItem item, int questionType) {
        FrameLayout frameLayout = new FrameLayout(BaseApp.getAppContext());
        frameLayout.setPadding(DensityUtils.dip2px(5f), DensityUtils.dip2px(5f), DensityUtils.dip2px(5f), DensityUtils.dip2px(5f));
        frameLayout.setBackgroundResource(R.drawable.bg_corner_6_dfe3e6_stroke_1);
        QuestionTextView questionView = new QuestionTextView(BaseApp.getAppContext());
        // Uses the uncached getPageConfig, so each call lays the text out anew from the wrapped
        // option text.
        PageConfig pageConfig = questionView.getPageConfig(ChineseNumbers.wrapParagraph(item.text));
        pageConfig.setTextSize(DensityUtils.dip2px(17f)).setTextColor(BaseApp.getAppContext().getResources().getColor(R.color.black_333333));
        if (questionType == 64 && ChineseNumbers.hasParaMarkers(item.text)) {
            pageConfig.setBlankStyle(500, "blank_pin_yin_size");
        }
        pageConfig.apply();
        // Setting the minimum width to the laid-out page width keeps the cell at least as wide as
        // its content inside the auto-breaking row.
        questionView.setMinimumWidth(pageConfig.getPageWidth());

        frameLayout.addView(questionView);
        return frameLayout;
    }

    /**
     * Renders the analysis view from a HomeworkQuestion. All child views are looked up inside
     * optionsContainer, so that layout must provide every id used below. The method may write a
     * generated value into question.markup.
     */
    @Override
    public void renderAnalysis(final HomeworkQuestion question, final String cacheKey, View contentView, View optionsContainer) {
        QuestionTextView questionTextView = (QuestionTextView) optionsContainer.findViewById(R.id.question_content);
        LinearLayout bottomLayout = (LinearLayout) optionsContainer.findViewById(R.id.ll_hw_bottom);
        LinearLayout bottomFirstAnswerLayout = (LinearLayout) optionsContainer.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout bottomRightAnswerLayout = (LinearLayout) optionsContainer.findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView bottomFirstAnswerTextView = (QuestionTextView) optionsContainer.findViewById(R.id.tv_first_answer);
        QuestionTextView bottomRightAnswerTextView = (QuestionTextView) optionsContainer.findViewById(R.id.tv_right_answer);
        TextView leftDescTextView = (TextView) optionsContainer.findViewById(R.id.tv_choice_desc);
        TagGroupView tagGroupView = (TagGroupView) optionsContainer.findViewById(R.id.tagGroupView);
        MultiAutoBreakLayout mbOptionsLayout = (MultiAutoBreakLayout) optionsContainer.findViewById(R.id.mb_options);
        // Type 64 shows options as rich-text cells in mbOptionsLayout. Every other type shows them
        // as plain tags in tagGroupView. In both branches, null or empty options hide the options
        // view and its description label.
        if (question.questionType == 64) {
            mbOptionsLayout.setVisibility(View.VISIBLE);
            tagGroupView.setVisibility(View.GONE);
            if (question.options != null && question.options.size() > 0) {
                leftDescTextView.setVisibility(View.VISIBLE);
                mbOptionsLayout.setVisibility(View.VISIBLE);
                // mbOptionsLayout is cleared first, so rendering again does not append a second set
                // of option cells.
                mbOptionsLayout.removeAllViews();
                for (int i = 0; i < question.options.size(); i++) {
                    OptionItem item = question.options.get(i);
                    FrameLayout frameLayout = buildOptionView(item,question.questionType);
                    mbOptionsLayout.addView(frameLayout);

                }
            } else {
                leftDescTextView.setVisibility(View.GONE);
                mbOptionsLayout.setVisibility(View.GONE);
            }

        } else {
            mbOptionsLayout.setVisibility(View.GONE);
            tagGroupView.setVisibility(View.VISIBLE);
            if (question.options != null && question.options.size() > 0) {
                leftDescTextView.setVisibility(View.VISIBLE);
                tagGroupView.setVisibility(View.VISIBLE);
                int count = question.options.size();
                // Copies each option's text, in list order, into the array that TagGroupView
                // takes.
                String[] optionArr = new String[count];
                for (int i = 0; i < count; i++) {
                    OptionItem item = question.options.get(i);
                    optionArr[i] = item.text;
                }
                tagGroupView.setTags(optionArr);
            } else {
                leftDescTextView.setVisibility(View.GONE);
                tagGroupView.setVisibility(View.GONE);
            }

        }

        // The "detail-" prefix keeps this config apart from the answering-screen one cached under
        // the bare cacheKey. The bottom rows use "detail-first-" and "detail-right-" for the same
        // reason.
        PageConfig pageConfig = questionTextView.getCachedPageConfig(contentView, ("detail-" + cacheKey), question.content)
                .setTextSize(Dimens.DENSITY * 16);
        // When the first-answer row will be shown, the main content shows the current answers.
        // Otherwise it shows the first answers. In both cases each blank is coloured against
        // rightAnswers.
        if (needsFirstAnswer(question)) {
            bindAnswerBlanks(pageConfig, question.currentAnswers, question.rightAnswers);
        } else {
            bindAnswerBlanks(pageConfig, question.firstAnswers, question.rightAnswers);
        }
        if (question.questionType == 64 && ChineseNumbers.hasParaMarkers(question.content)) {
            pageConfig.setBlankStyle(500, "blank_pin_yin_size");
        }
        pageConfig.apply();
        // Starts true and is cleared by each bottom row that becomes visible. The enclosing bottom
        // layout is hidden only if neither row shows.
        boolean isEmptyBottn = true;//首答或正确答案显示时 bottomLayout 才显示

        String firstAnswer = question.markup;
        // With no markup, one blank token per right answer is generated, numbered from 1. For
        // example, three right answers give tokens with ids 1, 2 and 3, one for each answer's
        // blank.
        if (TextUtils.isEmpty(question.markup)) {//没有空
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < question.rightAnswers.size(); i++) {
                buffer.append("#{\"type\":\"blank\",\"id\":" + (i + 1) + ",\"class\":\"fillin\",\"size\": 26\"}#");
            }
            firstAnswer = buffer.toString();
            // Writing the generated markup back into the question makes later renders skip
            // regeneration and reuse the same tokens.
            question.markup = firstAnswer;
        }

        if (needsFirstAnswer(question)) {
            bottomFirstAnswerLayout.setVisibility(View.VISIBLE);
            isEmptyBottn = false;
            // The first-answer row renders the blank markup, not the full content, and fills it
            // with firstAnswers coloured against rightAnswers.
            pageConfig = bottomFirstAnswerTextView.getCachedPageConfig(contentView, ("detail-first-" + cacheKey), firstAnswer).setTextSize(Dimens.DENSITY * 15);
            bindAnswerBlanks(pageConfig, question.firstAnswers, question.rightAnswers);
            if (question.questionType == 64 && ChineseNumbers.hasParaMarkers(question.content)) {
                pageConfig.setBlankStyle(500, "blank_pin_yin_size");
            }
            pageConfig.apply();
        } else {
            bottomFirstAnswerLayout.setVisibility(View.GONE);
        }
        // The right-answer row appears only for a wrong question. It passes rightAnswers as both
        // the values and the reference list.
        if (!question.isRight) {//错误才有正确答案
            bottomRightAnswerLayout.setVisibility(View.VISIBLE);
            isEmptyBottn = false;
            pageConfig = bottomRightAnswerTextView.getCachedPageConfig(contentView, ("detail-right-" + cacheKey), firstAnswer).setTextSize(Dimens.DENSITY * 15);
            bindAnswerBlanks(pageConfig, question.rightAnswers, question.rightAnswers);
            if (question.questionType == 64 && ChineseNumbers.hasParaMarkers(question.content)) {
                pageConfig.setBlankStyle(500, "blank_pin_yin_size");
            }
            pageConfig.apply();
        } else {
            bottomRightAnswerLayout.setVisibility(View.GONE);
        }

        if (isEmptyBottn) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }

    }

    // 复诵次数不在 [-1, 0] 范围内时显示首答
    protected boolean needsFirstAnswer(HomeworkQuestion question) {
        // True outside -1..0. For example, redoTimes -2 or 1 gives true, while -1 or 0 gives
        // false.
        return -1 > question.redoTimes || question.redoTimes > 0;
    }

    /**
     * Follows the same layout and visibility rules as renderAnalysis, but reads from a RouteStep
     * and caches under headerView. The main content is always bound with currentAnswers.
     */
    @Override
    public void renderSolution(RouteStep step, String cacheKey, View headerView, View optionsContainer) {
        QuestionTextView questionTextView = (QuestionTextView) optionsContainer.findViewById(R.id.question_content);
        LinearLayout bottomLayout = (LinearLayout) optionsContainer.findViewById(R.id.ll_hw_bottom);
        LinearLayout bottomFirstAnswerLayout = (LinearLayout) optionsContainer.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout bottomRightAnswerLayout = (LinearLayout) optionsContainer.findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView bottomFirstAnswerTextView = (QuestionTextView) optionsContainer.findViewById(R.id.tv_first_answer);
        QuestionTextView bottomRightAnswerTextView = (QuestionTextView) optionsContainer.findViewById(R.id.tv_right_answer);
        TextView leftDescTextView = (TextView) optionsContainer.findViewById(R.id.tv_choice_desc);
        TagGroupView tagGroupView = (TagGroupView) optionsContainer.findViewById(R.id.tagGroupView);
        MultiAutoBreakLayout mbOptionsLayout = (MultiAutoBreakLayout) optionsContainer.findViewById(R.id.mb_options);

        if (step.questionType == 64) {
            mbOptionsLayout.setVisibility(View.VISIBLE);
            tagGroupView.setVisibility(View.GONE);
            if (step.options != null && step.options.size() > 0) {
                leftDescTextView.setVisibility(View.VISIBLE);
                mbOptionsLayout.setVisibility(View.VISIBLE);
                mbOptionsLayout.removeAllViews();
                for (int i = 0; i < step.options.size(); i++) {
                    OptionItem item = step.options.get(i);
                    FrameLayout frameLayout = buildOptionView(item,step.questionType);
                    mbOptionsLayout.addView(frameLayout);

                }
            } else {
                leftDescTextView.setVisibility(View.GONE);
                mbOptionsLayout.setVisibility(View.GONE);
            }

        } else {
            mbOptionsLayout.setVisibility(View.GONE);
            tagGroupView.setVisibility(View.VISIBLE);
            if (step.options != null && step.options.size() > 0) {
                leftDescTextView.setVisibility(View.VISIBLE);
                tagGroupView.setVisibility(View.VISIBLE);
                int count = step.options.size();
                String[] optionArr = new String[count];
                for (int i = 0; i < count; i++) {
                    OptionItem item = step.options.get(i);
                    optionArr[i] = item.text;
                }
                tagGroupView.setTags(optionArr);
            } else {
                leftDescTextView.setVisibility(View.GONE);
                tagGroupView.setVisibility(View.GONE);
            }

        }

        PageConfig pageConfig = questionTextView.getCachedPageConfig(headerView, ("detail-" + cacheKey), step.content).setTextSize(Dimens.DENSITY * 16);
        if (-1 <= step.redoTimes && step.redoTimes <= 0) {
            bindAnswerBlanks(pageConfig, step.currentAnswers, step.rightAnswers);
        } else {
            bindAnswerBlanks(pageConfig, step.currentAnswers, step.rightAnswers);
        }
        if (step.questionType == 64 && ChineseNumbers.hasParaMarkers(step.content)) {
            pageConfig.setBlankStyle(500, "blank_pin_yin_size");
        }
        pageConfig.apply();
        boolean isEmptyBottn = true;//首答或正确答案显示时 bottomLayout 才显示

        String firstAnswer = step.markup;
        if (TextUtils.isEmpty(step.markup)) {//没有空
            // Unlike renderAnalysis, the fallback markup here is a single blank with id 1,
            // whatever the number of right answers, and it is stored back into step.markup.
            firstAnswer = "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\",\"size\": 26\"}#";
            step.markup = firstAnswer;
        }

        // Same range test as needsFirstAnswer, written inline because the method takes a
        // HomeworkQuestion and not a RouteStep.
        if (step.redoTimes < -1 || step.redoTimes > 0) {
            bottomFirstAnswerLayout.setVisibility(View.VISIBLE);
            isEmptyBottn = false;
            pageConfig = bottomFirstAnswerTextView.getCachedPageConfig(headerView, ("detail-first-" + cacheKey), firstAnswer).setTextSize(Dimens.DENSITY * 15);
            bindAnswerBlanks(pageConfig, step.firstAnswers, step.rightAnswers);
            if (step.questionType == 64 && ChineseNumbers.hasParaMarkers(step.content)) {
                pageConfig.setBlankStyle(500, "blank_pin_yin_size");
            }
            pageConfig.apply();
        } else {
            bottomFirstAnswerLayout.setVisibility(View.GONE);
        }
        if (!step.isRight) {
            bottomRightAnswerLayout.setVisibility(View.VISIBLE);
            isEmptyBottn = false;
            pageConfig = bottomRightAnswerTextView.getCachedPageConfig(headerView, ("detail-right-" + cacheKey), firstAnswer).setTextSize(Dimens.DENSITY * 15);
            bindAnswerBlanks(pageConfig, step.rightAnswers, step.rightAnswers);
            if (step.questionType == 64 && ChineseNumbers.hasParaMarkers(step.content)) {
                pageConfig.setBlankStyle(500, "blank_pin_yin_size");
            }
            pageConfig.apply();
        } else {
            bottomRightAnswerLayout.setVisibility(View.GONE);
        }

        if (isEmptyBottn) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives each answer's blank a value and a match-dependent colour. The config is cleared first,
     * so blanks from an earlier bind never remain. A null or empty list leaves every blank empty.
     */
    private void bindAnswerBlanks(PageConfig pageConfig, List<AnswerItem> items, List<AnswerItem> rightItems) {
        clearCoreText(pageConfig);
        if (items == null || items.isEmpty()) {
            return;
        }
        for (AnswerItem item : items) {
            FormulaInfo formula = buildAnswerStyle(item, rightItems);
            // Blanks are addressed by item.blankId. If two items share an id, the later item's
            // value is the one set last.
            pageConfig.setBlankValue(item.blankId, formula);
        }
    }

    /**
     * Resets the config and turns formula initialisation back off, because reset() may restore it.
     */
    private void clearCoreText(PageConfig pageConfig) {
        pageConfig.reset();
        pageConfig.setInitFormula(false);
    }

    /**
     * Returns a FormulaInfo carrying the item's value. Its colour is one fixed colour when
     * AnswerMatcher finds a matching right answer and another fixed colour when it does not.
     */
    private FormulaInfo buildAnswerStyle(AnswerItem item, List<AnswerItem> rightItems) {
        FormulaInfo formula = new FormulaInfo();
        if (AnswerMatcher.matchesSameKey(item, rightItems)) {
            formula.setColor(0xFF00B0FF);
        } else {
            formula.setColor(0xFFFF5722);
        }
        formula.setValue(item.value);
        return formula;
    }
}

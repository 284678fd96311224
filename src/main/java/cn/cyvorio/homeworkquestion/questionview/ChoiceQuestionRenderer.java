/*
 * Draws a choice question in three modes. Each mode colors option rows in a reused container by
 * comparing option labels against sets of answer labels. renderQuestion parses choicesJson into
 * the expected labels and marks matching options blue. renderAnalysis compares a homework's
 * student answers with its right answers, and renderSolution does the same for a route step,
 * taking labels from answer strings one character at a time. All three lay out the question text
 * with a PageConfig before looping over the child rows, show one row per option, hide the rest,
 * and for type 63 rewrite option content in place through ChineseNumbers; the two review modes
 * also fill a bottom area with a first-answer row and a correct-answer row, hiding the area when
 * neither row applies.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.AnswerItem;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.OptionItem;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;
import cn.cyvorio.homeworkquestion.support.ChineseNumbers;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so one instance can serve any number of rows and pages.
 */
public class ChoiceQuestionRenderer implements QuestionRenderer {

    /**
     * Returns at once when choicesJson is null, leaving the container as it was; otherwise it
     * builds optionsTypeList from the parsed choices, commits the question text, then colors each
     * option row by whether its label is in that list.
     */
    @Override
    public void renderQuestion(QuestionData questionData, QuestionTextView questionTextView, String pageName,
                               View root, ViewGroup choiceContainer, View previewView) {

        try {
            if(questionData.choicesJson == null){
                return;
            }
            // The question text is laid out under pageName with font size 16 (times the Dimens.DP
            // unit), and then laid out by c() only after the options list has been built.
            PageConfig paraPageConfig = questionTextView.getPageConfig(root, pageName, questionData.questionText).setEditable(false).setTextSize(Dimens.DP * 16);
            // Labels treated as correct; a List rather than a set, so a repeated label simply
            // appears twice, which contains() does not mind.
            List<String> optionsTypeList = new ArrayList<>();
            choiceContainer.setVisibility(View.VISIBLE);
            // Expects an array of objects with a "choice" string; a non-object element gives a
            // null choiceObj, and the resulting exception lands in the catch below, skipping the
            // rest of the render.
            JSONArray choiceArray = new JSONArray(questionData.choicesJson);
            if (choiceArray.length() > 0) {
                int choiceCount = choiceArray.length();
                for (int a = 0; a < choiceCount; a++) {
                    JSONObject choiceObj = choiceArray.optJSONObject(a);
                    String choice = choiceObj.optString("choice");
                    if (questionData.questionType == 7) {
                        // every character of the choice is a separate option
                        for (int b = 0; b < choice.length(); b++) {
                            optionsTypeList.add(String.valueOf(choice.charAt(b)));
                        }
                    } else if (questionData.upperCase) {
                        optionsTypeList.add(choice.toUpperCase());
                    } else {
                        Collections.addAll(optionsTypeList, choice.split("|"));
                    }
                }
            }

            paraPageConfig.commit();
            // The container is reused between questions, so every row is hidden first and only
            // rows that get an option are shown again; otherwise rows left from a longer previous
            // question would stay visible.
            for (int i = 0; i < choiceContainer.getChildCount(); i++) {
                choiceContainer.getChildAt(i).setVisibility(View.GONE);
            }
            if (questionData.options != null && questionData.options.size() > 0) {
                int optionsCount = questionData.options.size();
                for (int i = 0; i < optionsCount; i++) {
                    OptionItem optionItem = questionData.options.get(i);
                    // Row i serves option i, so the container needs at least options.size()
                    // children; past its end getChildAt returns null and the exception is caught
                    // below, leaving the remaining options undrawn.
                    View choiceLayout = choiceContainer.getChildAt(i);
                    choiceLayout.setVisibility(View.VISIBLE);
                    TextView tvItem = (TextView) choiceLayout.findViewById(R.id.tv_select);
                    QuestionTextView detailText = (QuestionTextView) choiceLayout.findViewById(R.id.qtv_question);
                    tvItem.setText(optionItem.label);
                    if(questionData.questionType == 63){
                        // The wrapped text is written back into the OptionItem, so the change
                        // stays on the model object used by later renders.
                        if(ChineseNumbers.hasParaMarkers(optionItem.content)){
                            optionItem.content = ChineseNumbers.wrapParagraph(optionItem.content);
                        }
                    }
                    // Keyed "choice-<pageName>-<i>" so each option gets its own page config, apart
                    // from the question text keyed by pageName alone.
                    PageConfig detailPageConfig = detailText.getPageConfig(root, "choice-" + pageName + "-"+i, optionItem.content);
                    // Example: type 7 with choice "AC" gives the list [A, C]; with options A to D,
                    // rows A and C turn blue_default while B and D stay black_333333.
                    if (optionsTypeList.contains(optionItem.label)) {
                        tvItem.setTextColor(BaseApp.getAppContext().getResources().getColor(R.color.blue_default));
                        detailPageConfig.setTextColor(BaseApp.getAppContext().getResources().getColor(R.color.blue_default));
                    } else {
                        tvItem.setTextColor(BaseApp.getAppContext().getResources().getColor(R.color.black_333333));
                        detailPageConfig.setTextColor(BaseApp.getAppContext().getResources().getColor(R.color.black_333333));
                    }
                    detailPageConfig.setTextSize(Dimens.DP * 15).commit();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Colors each option by two sets built from '|'-separated answer strings: typeSet, the
     * student's labels, and rightTypeSet, the correct labels; then fills the bottom rows. There is
     * no try block here, so a null answer list, or a null answer in the first-answer row, throws
     * to the caller.
     */
    @Override
    public void renderAnalysis(HomeworkQuestion homeworkQuestion, String pageName, View question, View view) {
        QuestionTextView questionContentTv = (QuestionTextView) view.findViewById(R.id.question_content);
        LinearLayout choiceContent = (LinearLayout) view.findViewById(R.id.choice_content);
        LinearLayout bottomContent = (LinearLayout) view.findViewById(R.id.ll_hw_bottom);
        LinearLayout firstAnswerLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout rightAnswerLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom_right_answer);
        TextView firstAnswerTv = (TextView) view.findViewById(R.id.tv_first_answer);
        TextView rightAnswerTv = (TextView) view.findViewById(R.id.tv_right_answer);

        // Keyed "detail-" plus pageName, so it does not share the id renderQuestion uses for the
        // same page name.
        PageConfig questionPageConfig = questionContentTv.getPageConfig(question, "detail-" + pageName, homeworkQuestion.questionText).setTextSize(Dimens.DP * 16).setEditable(false);
        questionPageConfig.commit();

        Set<String> typeSet = new HashSet<>();
        Set<String> rightTypeSet = new HashSet<>();
        // When isAnswered holds, the latest answers are colored, otherwise the first answers; for
        // example redoTimes 0 selects firstAnswers.
        if (isAnswered(homeworkQuestion)) {
            for (AnswerItem answerItem : homeworkQuestion.answers) {
                if (!TextUtils.isEmpty(answerItem.answer)) {
                    // Split on a literal pipe, so "A|C" adds A and C; empty or null answers are
                    // skipped by the check above.
                    String[] options_res = answerItem.answer.split("\\|");
                    for (String op : options_res) {
                        typeSet.add(op);
                    }
                }
            }
        } else {
            for (AnswerItem answerItem : homeworkQuestion.firstAnswers) {
                if (!TextUtils.isEmpty(answerItem.answer)) {
                    String[] options_res = answerItem.answer.split("\\|");
                    for (String op : options_res) {
                        typeSet.add(op);
                    }
                }
            }
        }

        for (AnswerItem answerItem : homeworkQuestion.rightAnswers) {
            if (!TextUtils.isEmpty(answerItem.answer)) {
                String[] options_res = answerItem.answer.split("\\|");
                for (String op : options_res) {
                    rightTypeSet.add(op);
                }
            }
        }

        // Walks every child rather than every option: rows with an index below options.size() are
        // shown and filled, the rest hidden, and a null options list hides them all.
        for (int i = 0; i < choiceContent.getChildCount(); i++) {
            View choiceItem = choiceContent.getChildAt(i);
            if (homeworkQuestion.options != null && i < homeworkQuestion.options.size()) {
                choiceItem.setVisibility(View.VISIBLE);
                OptionItem item = homeworkQuestion.options.get(i);
                TextView choiceLabel = choiceItem.findViewById(R.id.choice);
                QuestionTextView choiceDetail = choiceItem.findViewById(R.id.choice_detail);
                if(homeworkQuestion.questionType == 63){
                    if(ChineseNumbers.hasParaMarkers(item.content)){
                        item.content = ChineseNumbers.wrapParagraph(item.content);
                    }
                }
                PageConfig pageConfig = choiceDetail.getPageConfig(question, "detail-" + pageName + "-" + i, item.content).setTextSize(Dimens.DP * 15);
                //设置是否选中正确
                if (typeSet.contains(item.label)) {
                    if (rightTypeSet.contains(item.label)) {
                        choiceLabel.setTextColor(0xFF00b0ff);
                        pageConfig.setTextColor(0xFF00b0ff);
                    } else {
                        choiceLabel.setTextColor(0xFFff5722);
                        pageConfig.setTextColor(0xFFff5722);
                    }
                } else {
                    choiceLabel.setTextColor(0xFF333333);
                    pageConfig.setTextColor(0xFF333333);
                }
                choiceLabel.setText("" + item.label);
                pageConfig.commit();
            } else {
                choiceItem.setVisibility(View.GONE);
            }
        }
        boolean bottomVisiable = false;
        // The first-answer row appears only for an answered question; it joins the first
        // firstAnswers entry with its pipes dropped, "A|C" giving "AC", always in 0xFFff5722. That
        // entry's answer is split without a null check, so it must be non-null.
        if (isAnswered(homeworkQuestion)) {
            bottomVisiable = true;
            firstAnswerLayout.setVisibility(View.VISIBLE);
            if (!homeworkQuestion.firstAnswers.isEmpty()) {
                AnswerItem answerItem = homeworkQuestion.firstAnswers.get(0);
                StringBuffer sb = new StringBuffer();
                String[] options_res = answerItem.answer.split("\\|");
                for (String op : options_res) {
                    sb.append(op);
                }
                firstAnswerTv.setTextColor(0xFFff5722);
                firstAnswerTv.setText(sb.toString());
            }
        } else {
            firstAnswerLayout.setVisibility(View.GONE);
        }
        // Shown only for a wrong question: the first rightAnswers entry is joined the same way and
        // drawn in 0xFF00b0ff.
        if (!homeworkQuestion.isRight) {
            bottomVisiable = true;
            rightAnswerLayout.setVisibility(View.VISIBLE);
            if (!homeworkQuestion.rightAnswers.isEmpty()) {
                AnswerItem answerItem = homeworkQuestion.rightAnswers.get(0);
                StringBuffer sb = new StringBuffer();
                String[] options_res = answerItem.answer.split("\\|");
                for (String op : options_res) {
                    sb.append(op);
                }
                rightAnswerTv.setTextColor(0xFF00b0ff);
                rightAnswerTv.setText(sb.toString());
            }
        } else {
            rightAnswerLayout.setVisibility(View.GONE);
        }
        // The bottom container shows when at least one of its two rows was made visible above.
        if (bottomVisiable) {
            bottomContent.setVisibility(View.VISIBLE);
        } else {
            bottomContent.setVisibility(View.GONE);
        }
    }

    /**
     * 判断作答状态
     *
     * @return true-作答  false-未作答
     */
    protected boolean isAnswered(HomeworkQuestion homeworkQuestion) {
        // redoTimes -1 and 0 count as not answered; any other value, such as 1 or -2, counts as
        // answered. renderSolution repeats this range test inline.
        if (-1 <= homeworkQuestion.redoTimes && homeworkQuestion.redoTimes <= 0) {
            return false;
        }
        return true;
    }

    /**
     * Same layout as renderAnalysis but for a route step: rightSet and firstSet take one label per
     * character of each answer string, and optionsSet is parsed from choicesJson as in
     * renderQuestion. LinkedHashSet drops duplicates and keeps first-seen order, so the strings
     * joined below come out in that order.
     */
    @Override
    public void renderSolution(RouteStep routeStep, String pageName, View question, View view) {
        QuestionTextView questionContentTv = (QuestionTextView) view.findViewById(R.id.question_content);
        LinearLayout choiceContent = (LinearLayout) view.findViewById(R.id.choice_content);
        LinearLayout bottomContent = (LinearLayout) view.findViewById(R.id.ll_hw_bottom);
        LinearLayout firstAnswerLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout rightAnswerLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom_right_answer);
        TextView firstAnswerTv = (TextView) view.findViewById(R.id.tv_first_answer);
        TextView rightAnswerTv = (TextView) view.findViewById(R.id.tv_right_answer);

        // Same key and size as renderAnalysis, so both review modes use the same page config id
        // for the question text.
        PageConfig questionPageConfig = questionContentTv.getPageConfig(question, "detail-" + pageName, routeStep.questionText).setTextSize(Dimens.DP * 16).setEditable(false);
        questionPageConfig.commit();

        Set<String> optionsSet = new LinkedHashSet<>();
        Set<String> rightSet = new LinkedHashSet<>();
        Set<String> firstSet = new LinkedHashSet<>();
        // Characters, not '|' parts, become labels here: "AC" adds A and C to rightSet.
        for (AnswerItem answerItem : routeStep.answers) {
            if (!TextUtils.isEmpty(answerItem.answer)) {
                for (int m = 0; m < answerItem.answer.length(); m++) {
                    rightSet.add(String.valueOf(answerItem.answer.charAt(m)));
                }
            }
        }

        for (AnswerItem answerItem : routeStep.firstAnswers) {
            if (!TextUtils.isEmpty(answerItem.answer)) {
                for (int m = 0; m < answerItem.answer.length(); m++) {
                    firstSet.add(String.valueOf(answerItem.answer.charAt(m)));
                }
            }
        }

        try {
            // A null choicesJson or a non-object element raises an exception caught below;
            // optionsSet then keeps only what was added before the failure, possibly nothing.
            JSONArray choiceArray = new JSONArray(routeStep.choicesJson);
            if (choiceArray.length() > 0) {
                int choiceCount = choiceArray.length();
                for (int a = 0; a < choiceCount; a++) {
                    JSONObject choiceObj = choiceArray.optJSONObject(a);
                    String choice = choiceObj.optString("choice");
                    if (routeStep.questionType == 7) {
                        // every character of the choice is a separate option
                        for (int b = 0; b < choice.length(); b++) {
                            optionsSet.add(String.valueOf(choice.charAt(b)));
                        }
                    } else if (routeStep.upperCase) {
                        optionsSet.add(choice.toUpperCase());
                    } else {
                        Collections.addAll(optionsSet, choice.split("|"));
                    }
                }
            }

        } catch (JSONException | NullPointerException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < choiceContent.getChildCount(); i++) {
            View choiceItem = choiceContent.getChildAt(i);
            if (routeStep.options != null && i < routeStep.options.size()) {
                choiceItem.setVisibility(View.VISIBLE);
                OptionItem item = routeStep.options.get(i);
                TextView choiceLabel = choiceItem.findViewById(R.id.choice);
                QuestionTextView choiceDetail = choiceItem.findViewById(R.id.choice_detail);
                if(routeStep.questionType == 63){
                    if(ChineseNumbers.hasParaMarkers(item.content)){
                        item.content = ChineseNumbers.wrapParagraph(item.content);
                    }
                }
                PageConfig pageConfig = choiceDetail.getPageConfig(question, "detail-" + pageName + "-" + i, item.content).setTextSize(Dimens.DP * 15);
                //设置是否选中正确
                if (rightSet.contains(item.label)) {
                    if (optionsSet.contains(item.label)) {
                        choiceLabel.setTextColor(0xFF00b0ff);
                        pageConfig.setTextColor(0xFF00b0ff);
                    } else {
                        choiceLabel.setTextColor(0xFFff5722);
                        pageConfig.setTextColor(0xFFff5722);
                    }
                } else {
                    choiceLabel.setTextColor(0xFF333333);
                    pageConfig.setTextColor(0xFF333333);
                }
                choiceLabel.setText("" + item.label);
                pageConfig.commit();
            } else {
                choiceItem.setVisibility(View.GONE);
            }
        }
        boolean bottomVisiable = false;

        // Same range test as isAnswered: redoTimes -1 or 0 hides the first-answer row.
        if (-1 <= routeStep.redoTimes && routeStep.redoTimes <= 0) {
            firstAnswerLayout.setVisibility(View.GONE);
        } else {
            bottomVisiable = true;
            firstAnswerLayout.setVisibility(View.VISIBLE);
            // The row keeps its previous text when firstSet is empty. For type 7 the answer counts
            // as right only if firstSet and optionsSet have equal size and each label is in
            // optionsSet, and the break ends the loop on the first miss: {A, C} against {A, C} is
            // blue, {A} against {A, C} is orange.
            if (!firstSet.isEmpty()) {
                StringBuffer sb = new StringBuffer();
                boolean isRight = true;
                for (String op : firstSet) {
                    sb.append(op);
                    if (routeStep.questionType == 7) {
                        if (!(firstSet.size() == optionsSet.size() && optionsSet.contains(op))) {
                            isRight = false;
                            break;
                        }
                    } else {
                        isRight = optionsSet.contains(op);
                    }
                }

                if (isRight) {
                    firstAnswerTv.setTextColor(0xFF00b0ff);
                } else {
                    firstAnswerTv.setTextColor(0xFFff5722);
                }
                firstAnswerTv.setText(sb.toString());
            }
        }
        // For a wrong step the correct-answer row shows optionsSet joined in order, {A, C} giving
        // "AC", and is empty when choicesJson failed to parse.
        if (!routeStep.isRight) {
            bottomVisiable = true;
            rightAnswerLayout.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            for (String op : optionsSet) {
                sb.append(op);
            }
            rightAnswerTv.setTextColor(0xFF00b0ff);
            rightAnswerTv.setText(sb.toString());
        } else {
            rightAnswerLayout.setVisibility(View.GONE);
        }
        if (bottomVisiable) {
            bottomContent.setVisibility(View.VISIBLE);
        } else {
            bottomContent.setVisibility(View.GONE);
        }
    }
}

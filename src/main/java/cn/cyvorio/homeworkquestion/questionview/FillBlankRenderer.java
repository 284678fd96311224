/*
 * Renders fill-in-the-blank questions for the QuestionRenderer calls: the question view, the
 * graded analysis of a homework question, and the same analysis for a route step. renderQuestion
 * parses the answer JSON into one underlined answer text and adds one bordered chip per option.
 * renderAnalysis and renderSolution find a fixed set of view ids inside the item view. They fill
 * the stem and the learner's answer, show option tags and the first-answer and right-answer rows,
 * and hide the bottom container when neither row shows. The answer helpers overwrite blankTemplate
 * on the passed model before filling it. Each helper calls finishRender before setting colour and
 * size.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.AnswerItem;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail;
import cn.cyvorio.homeworkquestion.model.OptionItem;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute;
import cn.cyvorio.homeworkquestion.widgets.MultiAutoBreakLayout;
import cn.cyvorio.homeworkquestion.widgets.TagGroupView;

import com.solsabex.coretext.PageBuilder;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.base.coretext.TemplateUtils;
import com.solsabex.framework.utils.UIUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields, so each call works only on the views and model passed in, and one instance can
 * serve many items.
 */
public class FillBlankRenderer implements QuestionRenderer {

    /**
     * Work goes on only when answerJson is non-null, and the answer part only when it parses to a
     * non-empty array. Any exception, such as a JSON parse error or a failed cast, is caught and
     * printed, and views keep whatever was built before it.
     */
    @Override
    public void renderQuestion(QuestionData question, QuestionTextView textView, String viewId, View view, ViewGroup optionGroupView, View v) {
        try {
            // When the option container is any other ViewGroup this stays null and no option chips
            // are added.
            MultiAutoBreakLayout multiAutoBreakLayout = null;
            if(optionGroupView instanceof  MultiAutoBreakLayout){
                multiAutoBreakLayout = (MultiAutoBreakLayout)optionGroupView;
            }
            String answerStr = question.answerJson;
            if (answerStr != null) {
                // The stem is built before the JSON is parsed, so it still shows if parsing
                // throws.
                textView.getBuilder(view, viewId, question.questionText).setEditable(false).setTextSize(com.solsabex.coretext.support.Dimens.ONE_DP * 16).build();
                JSONArray mCbArray = new JSONArray(answerStr);
                List<OptionItem> options = question.options;
                if (mCbArray.length() > 0) {
                    // v must be a QuestionTextView; any other view type throws here and ends the
                    // method through the catch.
                    QuestionTextView blankTextView = (QuestionTextView) v;

                    // The default is written back onto the question, so a later call finds it
                    // non-empty and keeps it.
                    if(TextUtils.isEmpty(question.blankTemplate)){
                        question.blankTemplate = "#{\"type\":\"latex\",\"id\":1,\"class\":\"fillin\",\"size\": 26\"}#";
                    }

                    StringBuilder answerBuilder = new StringBuilder();

                    // Each answer object's "combine" string is split on "|", and every piece is
                    // wrapped in under_begin and under_end markers. For example, "3|x+1" gives two
                    // underlined segments, "3" and "x+1", appended with nothing between them.
                    // Objects whose combine is missing or empty add nothing.
                    for (int ai = 0; ai < mCbArray.length(); ai++) {
                        JSONObject jsonObject = mCbArray.optJSONObject(ai);
                        jsonObject.optInt("blank_id");
                        String combine = jsonObject.optString("combine");
                        if(!TextUtils.isEmpty(combine)){
                            String[] comArr = combine.split("\\|");
                            for(int i= 0; i < comArr.length; i++){
                                if(comArr[i].contains("|")) {
                                    answerBuilder.append("#{\"type\":\"under_begin\"}#"+ comArr[i].replace("|", "")+ "#{\"type\":\"under_end\"}# ");
                                }else{
                                    answerBuilder.append("#{\"type\":\"under_begin\"}#"+ comArr[i].replace("|", "")+ "#{\"type\":\"under_end\"}#");
                                }
                            }
                        }
                    }
                    // All segments of all blanks go into one non-editable text in the blue default
                    // colour at 15dp. An empty builder gives an empty text.
                    blankTextView.getTextBuilder(answerBuilder.toString()).setEditable(false).setTextSize(Dimens.ONE_DP * 15).setTextColor(BaseApp.getAppContext().getResources().getColor(R.color.blue_default)).build();


                    if(multiAutoBreakLayout != null){
                        multiAutoBreakLayout.setInterval(UIUtils.dp2px(6));
                        // Old chips are removed first so a repeated render doesn't stack
                        // duplicates.
                        multiAutoBreakLayout.removeAllViews();
                        for(int i=0; i < options.size(); i++){
                            OptionItem item = options.get(i);
                            // Each option becomes a new TextView on the application context,
                            // showing item.text with equal padding on all sides and the rounded
                            // stroke background, in list order.
                            TextView textView1 = new TextView(BaseApp.getAppContext());
                            textView1.setTextSize(UIUtils.dp2px(5));
                            textView1.setTextColor(BaseApp.getAppContext().getResources().getColor(R.color.black_333333));
                            textView1.setPadding(UIUtils.dp2px(5),UIUtils.dp2px(5),UIUtils.dp2px(5),UIUtils.dp2px(5));
                            textView1.setBackgroundResource(R.drawable.bg_corner_6_dfe3e6_stroke_1);
                            textView1.setText(item.text);
                            multiAutoBreakLayout.addView(textView1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * v's layout must hold every id looked up below. The stem goes to question_content_for_cw
     * under a "detail-" key, and question_content holds the learner's filled-in answer.
     */
    @Override
    public void renderAnalysis(HomeworkDetail.HomeworkQuestion question, String viewId, View view,  View v) {
        QuestionTextView questionTextView = (QuestionTextView) v.findViewById(R.id.question_content); //题干
        QuestionTextView questionTextViewForCW = (QuestionTextView) v.findViewById(R.id.question_content_for_cw); //题干
        LinearLayout llhw_bottom = (LinearLayout) v.findViewById(R.id.ll_hw_bottom);
        LinearLayout llhw_bottom_first_answer = (LinearLayout) v.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout llhw_bottom_right_answer = (LinearLayout) v.findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView tvFirstAnswer = (QuestionTextView) v.findViewById(R.id.tv_first_answer);
        QuestionTextView tvRightAnswer = (QuestionTextView) v.findViewById(R.id.tv_right_answer);
        TextView choiceDescView = (TextView) v.findViewById(R.id.tv_choice_desc);
        TagGroupView tagGroupView = (TagGroupView) v.findViewById(R.id.tagGroupView);
        questionTextViewForCW.getBuilder(view, "detail-" + viewId, question.questionText).setTextSize(Dimens.ONE_DP * 16).build();

        // Only the first answer item is shown. It comes from parsedCurrentAnswer when isUserError
        // is true, otherwise from parsedOriginAnswer. A null or empty list leaves question_content
        // untouched.
        if(isUserError(question)){
            if(question.parsedCurrentAnswer != null && !question.parsedCurrentAnswer.isEmpty()){
                renderBlankAnswer(questionTextView, question.parsedCurrentAnswer.get(0), question, viewId, view);
            }

        }else{
            if(question.parsedOriginAnswer != null && !question.parsedOriginAnswer.isEmpty()){
                renderBlankAnswer(questionTextView, question.parsedOriginAnswer.get(0), question, viewId, view);
            }
        }

        // The option texts become tags in list order. With no options, both the caption and the
        // tag group are hidden.
        if(question.options != null && question.options.size() > 0){
            choiceDescView.setVisibility(View.VISIBLE);
            tagGroupView.setVisibility(View.VISIBLE);
            String[] choiceArr = new String[question.options.size()];
            for (int i=0; i < question.options.size(); i++){
                choiceArr[i] = question.options.get(i).text;
            }
            tagGroupView.setTags(choiceArr);

        }else{
            choiceDescView.setVisibility(View.GONE);
            tagGroupView.setVisibility(View.GONE);
        }

        // These flags record which answer rows became visible so the shared bottom container can
        // be hidden when neither did.
        boolean firstVisible = false;
        boolean rightVisible = false;
        if (isUserError(question)) {
            llhw_bottom_first_answer.setVisibility(View.VISIBLE);
            tvFirstAnswer.setVisibility(View.VISIBLE);
            firstVisible = true;
            // The first-answer row shows the original answers in orange, because isRight is passed
            // as false, under a "first-" key.
            renderAnswerList(tvFirstAnswer, question.parsedOriginAnswer, question, false, "first-"+ viewId, view);
        } else {
            llhw_bottom_first_answer.setVisibility(View.GONE);
        }

        //right answer
        if (!question.isRight) {
            llhw_bottom_right_answer.setVisibility(View.VISIBLE);
            tvRightAnswer.setVisibility(View.VISIBLE);
            rightVisible = true;
            // Shown only for a wrong question. The correct answers render in blue under a "right-"
            // key.
            renderAnswerList(tvRightAnswer, question.rightAnswers, question, true, "right-"+ viewId, view);
        } else {
            llhw_bottom_right_answer.setVisibility(View.GONE);
        }

        if(!firstVisible && !rightVisible){
            llhw_bottom.setVisibility(View.GONE);
        }else{
            llhw_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when redoTimes is below -1 or above 0. For example, 2 or -3 give true, while -1 and 0
     * give false.
     */
    protected boolean isUserError(HomeworkDetail.HomeworkQuestion question) {
        return -1 > question.redoTimes || question.redoTimes > 0;
    }
    /**
     * Mirrors renderAnalysis for a RouteStep, with the isUserError test written inline and
     * inverted. When redoTimes is in [-1, 0], the answer comes from originAnswers and the
     * first-answer row is hidden. Otherwise the answer comes from retryAnswers and the row shows
     * originAnswers.
     */
    @Override
    public void renderSolution(QuestionRoute.RouteStep routeStep, String viewId, View view, View v) {
        QuestionTextView questionTextView = (QuestionTextView) v.findViewById(R.id.question_content);
        QuestionTextView questionTextViewForCW = (QuestionTextView) v.findViewById(R.id.question_content_for_cw);
        LinearLayout llhw_bottom = (LinearLayout) v.findViewById(R.id.ll_hw_bottom);
        LinearLayout llhw_bottom_first_answer = (LinearLayout) v.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout llhw_bottom_right_answer = (LinearLayout) v.findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView tvFirstAnswer = (QuestionTextView) v.findViewById(R.id.tv_first_answer);
        QuestionTextView tvRightAnswer = (QuestionTextView) v.findViewById(R.id.tv_right_answer);
        TextView choiceDescView = (TextView) v.findViewById(R.id.tv_choice_desc);
        TagGroupView tagGroupView = (TagGroupView) v.findViewById(R.id.tagGroupView);

        questionTextViewForCW.getBuilder(view, "detail-" + viewId, routeStep.questionText).setTextSize(Dimens.ONE_DP * 16).build();

        if (-1 <= routeStep.redoTimes && routeStep.redoTimes <= 0) {
            if(routeStep.originAnswers != null && !routeStep.originAnswers.isEmpty()){
                renderLegacyBlankAnswer(questionTextView, routeStep.originAnswers.get(0), routeStep, viewId, view);
            }

        } else {
            if(routeStep.retryAnswers != null && !routeStep.retryAnswers.isEmpty()){
                renderLegacyBlankAnswer(questionTextView, routeStep.retryAnswers.get(0), routeStep, viewId, view);
            }
        }

        if(routeStep.options != null && routeStep.options.size() > 0){
            choiceDescView.setVisibility(View.VISIBLE);
            tagGroupView.setVisibility(View.VISIBLE);
            String[] choiceArr = new String[routeStep.options.size()];
            for (int i=0; i < routeStep.options.size(); i++){
                choiceArr[i] = routeStep.options.get(i).text;
            }
            tagGroupView.setTags(choiceArr);

        }else{
            choiceDescView.setVisibility(View.GONE);
            tagGroupView.setVisibility(View.GONE);

        }


        boolean firstVisible = false;
        boolean rightVisible = false;
        if (-1 <= routeStep.redoTimes && routeStep.redoTimes <= 0) {
            llhw_bottom_first_answer.setVisibility(View.GONE);
        } else {
            llhw_bottom_first_answer.setVisibility(View.VISIBLE);
            tvFirstAnswer.setVisibility(View.VISIBLE);
            firstVisible = true;
            renderLegacyAnswerList(tvFirstAnswer, routeStep.originAnswers, routeStep, false, "first-"+ viewId, view);
        }

        //right answer
        if (!routeStep.isRight) {
            llhw_bottom_right_answer.setVisibility(View.VISIBLE);
            tvRightAnswer.setVisibility(View.VISIBLE);
            rightVisible = true;
            renderLegacyAnswerList(tvRightAnswer, routeStep.rightAnswers, routeStep, true, "right-"+ viewId, view);
        } else {
            llhw_bottom_right_answer.setVisibility(View.GONE);
        }

        if(!firstVisible && !rightVisible){
            llhw_bottom.setVisibility(View.GONE);
        }else{
            llhw_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the blank-type template on the question on every call, then fills it with the item's
     * blankId and its content with each "|" turned into a space. For example, "3|4" becomes "3 4".
     * The text is blue when the question is right and orange otherwise, under an "answer-" key.
     */
    private void renderBlankAnswer(QuestionTextView textView, AnswerItem answerItem, HomeworkDetail.HomeworkQuestion question, String viewId, View view) {
        question.blankTemplate = "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\",\"size\": 26\"}#";
        // The page is built only when there is content; otherwise nothing is built.
        if (answerItem != null && !TextUtils.isEmpty(answerItem.content)) {
            PageBuilder builder = textView.getBuilder(view, "answer-" + viewId, TemplateUtils.fillBlank(question.blankTemplate, "" + answerItem.blankId, answerItem.content.replace("|", " ")));
            finishRender(builder);
            builder.setTextColor(question.isRight ? 0xff00b0ff : 0xffff5722).setTextSize(Dimens.ONE_DP * 15).build();
        }

    }


    /**
     * Same as renderBlankAnswer but reads and writes the RouteStep's blankTemplate and isRight.
     */
    private void renderLegacyBlankAnswer(QuestionTextView textView, AnswerItem answerItem, QuestionRoute.RouteStep question, String viewId, View view) {
        question.blankTemplate = "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\",\"size\": 26\"}#";
        if (answerItem != null && !TextUtils.isEmpty(answerItem.content)) {
            PageBuilder builder = textView.getBuilder(view, "answer-" + viewId, TemplateUtils.fillBlank(question.blankTemplate, "" + answerItem.blankId, answerItem.content.replace("|", " ")));
            finishRender(builder);
            builder.setTextColor(question.isRight ? 0xff00b0ff : 0xffff5722).setTextSize(Dimens.ONE_DP * 15).build();
        }

    }


    /**
     * A null or empty list returns before touching the view, so whatever it showed before stays.
     * The colour follows the isRight argument, not the question's own flag.
     */
    private void renderAnswerList(QuestionTextView questionTextView, List<AnswerItem> currentAnswers, HomeworkDetail.HomeworkQuestion question, boolean isRight, String viewId, View view) {
        if (currentAnswers == null || currentAnswers.isEmpty()) {
            return;
        }
        String appendStr = "";
        // Each item with content is appended to appendStr. If no item has content, an empty page
        // is built.
        for (AnswerItem items : currentAnswers) {
            if (!TextUtils.isEmpty(items.content)) {
                question.blankTemplate = "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\",\"size\": 26\"}#";
                // Filled blanks are concatenated in list order with no separator.
                appendStr += TemplateUtils.fillBlank(question.blankTemplate, "" + items.blankId, items.content.replace("|", " "));
            }
        }

        // resetStyle in finishRender runs before the colour and size are set here, so they hold
        // and the colours show.
        PageBuilder builder = questionTextView.getBuilder(view, viewId, appendStr);
        finishRender(builder);
        builder.setTextColor(isRight ? 0xff00b0ff : 0xffff5722).setTextSize(Dimens.ONE_DP * 15).build();
    }


    /**
     * Same as renderAnswerList for a RouteStep, including the early return on a null or empty list
     * and the list-order concatenation.
     */
    private void renderLegacyAnswerList(QuestionTextView questionTextView, List<AnswerItem> currentAnswers, QuestionRoute.RouteStep question, boolean isRight, String viewId, View view) {
        if (currentAnswers == null || currentAnswers.isEmpty()) {
            return;
        }
        String appendStr = "";
        for (AnswerItem items : currentAnswers) {
            if (!TextUtils.isEmpty(items.content)) {
                question.blankTemplate = "#{\"type\":\"blank\",\"id\":1,\"class\":\"fillin\",\"size\": 26\"}#";
                appendStr += TemplateUtils.fillBlank(question.blankTemplate, "" + items.blankId, items.content.replace("|", " "));
            }
        }

        PageBuilder builder = questionTextView.getBuilder(view, viewId, appendStr);
        finishRender(builder);
        builder.setTextColor(isRight ? 0xff00b0ff : 0xffff5722).setTextSize(Dimens.ONE_DP * 15).build();
    }

    /**
     * Clears earlier styling and locks editing. Callers set colour and size after this call,
     * because resetStyle would otherwise clear them.
     */
    private void finishRender(PageBuilder config) {
        config.resetStyle();
        config.setEditable(false);
    }

}

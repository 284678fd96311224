/*
 * Renders a sentence with blanks: the question text is laid out with each blank filled from a JSON
 * array keyed by blank_id, followed by a text block listing every option as label and content.
 * renderQuestion fills the blanks from the expected choices and lets a toggle collapse the
 * container to 700 pixels, keeping the state in questionData.expanded. renderAnalysis fills the
 * blanks from the student's currentAnswer, colors each one by a match against the expected
 * content, lists the correct answers when the question is wrong, and shows the toggle only when
 * the content measures at least 700 pixels. renderSolution draws nothing.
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
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.coretext.QuestionTextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * 句内填空
 * 内容中有填空，可多个，有选项内容
 */
public class SentenceBlankRenderer implements QuestionRenderer {

    /**
     * Set to the last question passed to renderAnalysis; renderQuestion does not touch it.
     */
    private HomeworkQuestion question;
    @Override
    public void renderQuestion(QuestionData questionData, QuestionTextView questionParseView, String pageName,
                               View root, ViewGroup choiceContainer, View previewView) {
        try {
            // Views are found inside choiceContainer, which must hold this layout; a missing id
            // gives null and a later NullPointerException, which the JSONException-only catch does
            // not stop.
            QuestionTextView questionContentTv = (QuestionTextView) choiceContainer.findViewById(R.id.qtv_sentence_blank);
            TextView sbChoiceTv = (TextView) choiceContainer.findViewById(R.id.sentence_blank_choice_item);
            LinearLayout contentLayout = (LinearLayout) choiceContainer.findViewById(R.id.ll_question_container);
            TextView showContentTv = (TextView) choiceContainer.findViewById(R.id.tv_show_content);
            // Returns after the lookups when choicesJson is null, so neither the text, the option
            // list nor the container height changes.
            if(questionData.choicesJson == null){
                return;
            }
            PageConfig paraPageConfig = questionContentTv.getPageConfig(root, pageName, questionData.questionText).setEditable(false).setTextSize(Dimens.DP * 16);

            JSONArray choiceArray = new JSONArray(questionData.choicesJson);
            if (choiceArray.length() > 0){
                for (int i = 0;i<choiceArray.length();i++){
                    JSONObject blankJO = choiceArray.optJSONObject(i);
                    int blank_id = blankJO.optInt("blank_id");
                    String bContent = blankJO.optString("content");
                    // Only the first '|' alternative is shown: "go|goes" fills the blank with
                    // "go". split always returns at least one element, so bContent always becomes
                    // contents[0], and an empty content stays empty.
                    String [] contents = bContent.split("\\|");
                    if(contents != null && contents.length > 0){
                        bContent = contents[0];
                    }
                    paraPageConfig.setBlank(blank_id, new com.solsabex.coretext.support.FormulaInfo(BaseApp.getAppContext().getResources().getColor(R.color.blue_default), bContent, true));
                }
            }
            paraPageConfig.commit();

            // Appends "label.content" lines separated by blank lines after the header, for example
            // "A.apple" then "B.pear"; a null options list leaves only the header.
            StringBuilder choiceText = new StringBuilder("选项内容：\n\n");
            if(questionData.options != null){
                for (int k = 0;k<questionData.options.size();k++){
                    choiceText.append( questionData.options.get(k).label + "."+ questionData.options.get(k).content + "\n\n");
                }
            }

            sbChoiceTv.setText(choiceText.toString());


            //问题预览状态
            final ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
            // Outside the "questionDetail" page the toggle is shown and the height follows
            // questionData.expanded, kept on the model so a rebound row keeps its state; collapsed
            // means a fixed 700-pixel height, not scaled by density.
            if(!TextUtils.equals("questionDetail", pageName)) {
                showContentTv.setVisibility(View.VISIBLE);
                if (questionData.expanded) {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    showContentTv.setText("收起全文");
                    showContentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
                } else {
                    layoutParams.height = 700;
                    showContentTv.setText("展开全文");
                    showContentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
                }
                // Each tap flips questionData.expanded and updates label, arrow and height
                // together; expanding here uses MATCH_PARENT, while the initial expanded state
                // uses WRAP_CONTENT.
                showContentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                        if (!questionData.expanded) {
                            showContentTv.setText("收起全文");
                            showContentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
                            questionData.expanded = true;
                            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        } else {
                            showContentTv.setText("展开全文");
                            showContentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
                            questionData.expanded = false;
                            layoutParams.height = 700;
                        }
                    }
                });
            }else {
                // On the questionDetail page the container always takes its content height.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        } catch (JSONException e) {
            // Only JSON errors are caught here; other runtime exceptions reach the caller.
            e.printStackTrace();
        }

    }

    @Override
    public void renderAnalysis(HomeworkQuestion homeworkQuestion, String pageName, View question, View view) {
        this.question = homeworkQuestion;
        try {
            QuestionTextView questionContentTv = (QuestionTextView) view.findViewById(R.id.qtv_sentence_blank);
            LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.ll_question_container);
            TextView sbChoiceTv = (TextView) view.findViewById(R.id.sentence_blank_choice_item);
            TextView showContentTv = (TextView) view.findViewById(R.id.tv_show_content);
            TextView rightAnswerTv = (TextView) view.findViewById(R.id.tv_right);
            LinearLayout bottomContent = (LinearLayout) view.findViewById(R.id.ll_hw_bottom);
            LinearLayout rightAnswerLayout = (LinearLayout) view.findViewById(R.id.ll_hw_bottom_right_answer);

            // Keyed "answer-" plus pageName at size 15, one step smaller than the question text in
            // renderQuestion.
            PageConfig paraPageConfig = questionContentTv.getPageConfig(question, "answer-" + pageName, homeworkQuestion.questionText).setEditable(false).setTextSize(Dimens.DP * 15);
            // currentAnswer and choicesJson are matched by index: entry i of the student's array
            // is checked against entry i of the expected one, so choicesJson needs at least as
            // many entries; a shorter array gives a null bankJO1, and the final catch stops the
            // render.
            JSONArray choiceArray = new JSONArray(homeworkQuestion.currentAnswer);
            JSONArray choiceArray1 = new JSONArray(homeworkQuestion.choicesJson);

            if (choiceArray.length() > 0){
                for (int i = 0;i<choiceArray.length();i++){
                    JSONObject blankJO = choiceArray.optJSONObject(i);
                    JSONObject bankJO1 = choiceArray1.optJSONObject(i);
                    int blank_id = blankJO.optInt("blank_id");
                    // Example: with expected "go|goes", the answer "goes" matches an alternative
                    // and is colored color_01affe, while "went" gets color_ff6666.
                    String bContent = blankJO.optString("content");

                    // A blank is in color_01affe when its content equals the expected content
                    // string exactly or one of its '|' alternatives, and in color_ff6666
                    // otherwise.
                    if (TextUtils.equals(bankJO1.optString("content"),bContent)
                            || Arrays.asList(bankJO1.optString("content").split("\\|")).contains(bContent)){
                        //标蓝
                        paraPageConfig.setBlank(blank_id,new com.solsabex.coretext.support.FormulaInfo(BaseApp.getAppContext().getResources().getColor(R.color.color_01affe), bContent));
                    }else {
                        paraPageConfig.setBlank(blank_id,new com.solsabex.coretext.support.FormulaInfo(BaseApp.getAppContext().getResources().getColor(R.color.color_ff6666), bContent));
                    }
                }
            }
            paraPageConfig.commit();

            StringBuilder choiceText = new StringBuilder("选项内容：\n\n");
            if(homeworkQuestion.options != null){
                for (int k = 0;k<homeworkQuestion.options.size();k++){
                    choiceText.append(homeworkQuestion.options.get(k).label + "."+ homeworkQuestion.options.get(k).content + "\n\n");
                }
            }

            sbChoiceTv.setText(choiceText.toString());


            boolean bottomVisiable = false;
            // Wrong questions show every rightAnswers text, not its answer field, in #00b0ff after
            // a #333333 label, each followed by a non-breaking space, rendered from HTML by
            // HtmlParser.
            if (!homeworkQuestion.isRight) {
                StringBuilder answerStr = new StringBuilder("<font color=\"#333333\">正确答案：</font>");
                bottomVisiable = true;
                rightAnswerLayout.setVisibility(View.VISIBLE);
                for(AnswerItem answerItem : homeworkQuestion.rightAnswers){
                    answerStr.append(String.format("<font color=\"#00b0ff\">%s&nbsp;</font>", answerItem.text));
                }
                rightAnswerTv.setText(com.solsabex.framework.app.html.HtmlParser.parse(answerStr.toString()));
            } else {
                rightAnswerLayout.setVisibility(View.GONE);
            }
            if (bottomVisiable){
                bottomContent.setVisibility(View.VISIBLE);
            }else {
                bottomContent.setVisibility(View.GONE);
            }

            // measure(0, 0) passes UNSPECIFIED specs, so this is the content's natural height; at
            // 700 pixels or more the toggle appears and the height follows
            // homeworkQuestion.expanded, while below that the toggle is hidden and the height is
            // left alone.
            int paddingBottom = 700;
            contentLayout.measure(0, 0);
            if (contentLayout.getMeasuredHeight() >= paddingBottom) {
                final ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                showContentTv.setVisibility(View.VISIBLE);
                if (!homeworkQuestion.expanded) {
                    layoutParams.height = paddingBottom;
                    showContentTv.setText("展开全文");
                    showContentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    showContentTv.setText("收起全文");
                    showContentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
                }

            } else {
                showContentTv.setVisibility(View.GONE);
            }

            //展开全文
            showContentTv.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                    if (!homeworkQuestion.expanded) {
                        showContentTv.setText("收起全文");
                        showContentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_up, 0);
                        homeworkQuestion.expanded = true;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        showContentTv.setText("展开全文");
                        showContentTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_down, 0);
                        homeworkQuestion.expanded = false;
                        layoutParams.height = paddingBottom;
                    }
                }
            });

        }catch (Exception e){
            // Any exception, including a null or malformed currentAnswer or choicesJson, is
            // printed and ends the render with only the earlier steps applied.
            e.printStackTrace();

        }
    }

    @Override
    public void renderSolution(RouteStep routeStep, String pageName, View question, View view) {

    }
}

/*
 * Draws equation-style fill-in answers by handing a page description and answer JSON to
 * QuestionTextView pages. renderQuestion and renderAnalysis draw every page through
 * renderBlankAnswer. That method takes the content of the first element of the answer JSON and
 * splits it on '=' via splitAnswers. It then asks AnswerCandidates for candidates and writes one
 * colour per candidate before applying the page. renderAnalysis chooses the stored answer to show
 * from redoTimes and toggles the bottom first-answer and right-answer panels, while renderSolution
 * draws nothing.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail.HomeworkQuestion;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute.RouteStep;
import cn.cyvorio.homeworkquestion.support.AnswerCandidates;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填空种类的渲染器
 *
 */
public class BlankAnswerRenderer2 implements QuestionRenderer {

    @Override
    public void renderQuestion(QuestionData data, QuestionTextView questionTextView, String router, View view, ViewGroup container, View item) {
        // The right answer is passed as both the expected and the shown answer, so value 200
        // receives the right answer's content.
        renderBlankAnswer(questionTextView,data,data.questionText,data.rightAnswer,data.rightAnswer);
    }

    @Override
    public void renderAnalysis(HomeworkQuestion data, String router, View view, View item) {
        QuestionTextView questionTextView = item.findViewById(R.id.question_content);
        LinearLayout ll = item.findViewById(R.id.ll_hw_bottom);
        LinearLayout bottom = item.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout bottomRight = item.findViewById(R.id.ll_hw_bottom_right_answer);
        QuestionTextView bottomText = item.findViewById(R.id.tv_first_answer);
        QuestionTextView bottomRightText = item.findViewById(R.id.tv_right_answer);
        boolean hasFirst;
        boolean hasBottomRight;
        // For redoTimes -1 or 0 the main page shows originAnswer and the first-answer panel stays
        // hidden; for any other value, e.g. 2, the main page shows currentAnswer and the panel
        // shows originAnswer.
        if (-1 <= data.redoTimes && data.redoTimes <= 0) {
            renderBlankAnswer(questionTextView,data,data.questionText,data.rightAnswer,data.originAnswer);
        } else {
            renderBlankAnswer(questionTextView,data,data.questionText,data.rightAnswer,data.currentAnswer);
        }

        if (-1 <= data.redoTimes && data.redoTimes <= 0) {
            bottom.setVisibility(View.GONE);
            hasFirst = false;
        } else {
            bottom.setVisibility(View.VISIBLE);
            bottomText.setVisibility(View.VISIBLE);
            // Builds a page of one math_text paragraph holding data.equation with a single blank
            // of id 1, so the original answer is drawn against the bare equation instead of the
            // full question text.
            renderBlankAnswer(bottomText,data,"#{\"type\":\"para_begin\",\"style\":\"math_text\"}" +
                            "#{\"type\":\"delivery_equation\",\"content\":\"" + data.equation +
                            "\",\"blank_list\":[{\"type\":\"blank\",\"size\":\"delivery_blank\",\"id\":\"1\",\"class\":\"fillin\"}" +
                            "]}#" +
                            "#{\"type\":\"para_end\"}#",data.rightAnswer,data.originAnswer
            );
            hasFirst = true;
        }
        if(!data.isRight){
            bottomRight.setVisibility(View.VISIBLE);
            // Shown only for a wrong answer; passing rightAnswer twice makes value 200 the right
            // answer's content.
            renderBlankAnswer(bottomRightText,data,"#{\"type\":\"para_begin\",\"style\":\"math_text\"}" +
                            "#{\"type\":\"delivery_equation\",\"content\":\"" + data.equation +
                            "\",\"blank_list\":[{\"type\":\"blank\",\"size\":\"delivery_blank\",\"id\":\"1\",\"class\":\"fillin\"}" +
                            "]}#" +
                            "#{\"type\":\"para_end\"}#",data.rightAnswer,data.rightAnswer
            );
            hasBottomRight = true;
        } else {
            bottomRight.setVisibility(View.GONE);
            hasBottomRight = false;
        }
        if (hasFirst || hasBottomRight) {
            ll.setVisibility(View.VISIBLE);
        } else {
            ll.setVisibility(View.GONE);
        }
    }

    @Override
    public void renderSolution(RouteStep data, String router, View view, View item) {

    }

    /**
     * Value 200 receives the shown answer's content and value 201 one '='-prefixed colour per
     * candidate, in the same '='-separated form as the answer text; two candidates with only the
     * first selected give "=#5ebaff=#ff7f69".
     */
    private void renderBlankAnswer(QuestionTextView btnBlank, QuestionData data, String questionContent, String rightAnswers, String originAnswers) {
        try {
            PageConfig pageConfig = btnBlank.buildPage(questionContent)
                    .setEditable(false)
                    .setTextSize(16 * Dimens.dp);
            String line1;
            if (TextUtils.equals(rightAnswers, originAnswers)) {
                line1 = extractFirstContent(rightAnswers);                    }
            else
                line1 = extractFirstContent(originAnswers);

            pageConfig.setValue(200, line1);
            List<String> rightText = splitAnswers(rightAnswers);

            List<String> originText = splitAnswers(originAnswers);

            List<AnswerCandidates.Candidate> questionAnswers = AnswerCandidates.buildCandidates(originText, rightText, data.equation);
            StringBuilder answerBuilder = new StringBuilder();
            for (AnswerCandidates.Candidate answer : questionAnswers) {
                answerBuilder.append("=").append(answer.selected ? "#5ebaff" : "#ff7f69");
            }
            // With no candidates a single colour entry is still written, so value 201 is never
            // empty.
            if (TextUtils.isEmpty(answerBuilder)) {
                answerBuilder.append("=").append("#ff7f69");
            }
            pageConfig.setValue(201, answerBuilder.toString());
            pageConfig.apply();

        } catch (Exception ex) {
        }
    }
    /**
     * Returns the pieces after each '=' in the first element's content and drops the piece before
     * the first '='. The -1 limit keeps trailing empty pieces, so "x=3=" yields ["3", ""]; content
     * without '=' or unparsable JSON yields an empty list.
     */
    public static List<String> splitAnswers(String text) {
        List<String> answers = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return answers;
        }
        String line = extractFirstContent(text);
        if (!TextUtils.isEmpty(line) && line.contains("=")) {
            String[] split = line.split("=", -1);
            for (int i = 1; i < split.length; i++) {
                answers.add(split[i]);
            }
        }
        return answers;
    }

    /**
     * Expects a JSON array whose first element is an object and returns its content field. Empty
     * input, a missing field, an empty array or a parse error give an empty string; parse errors
     * are logged, not thrown.
     */
    public static String extractFirstContent(String blankAnswer) {
        if (TextUtils.isEmpty(blankAnswer)) {
            return "";
        }
        try {
            JSONArray jsonArray = new JSONArray(blankAnswer);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            return jsonObject.optString("content", "");
        } catch (JSONException e) {
            Log.w("getAnswers", "json=" + blankAnswer);
            e.printStackTrace();
        }
        return "";
    }


}

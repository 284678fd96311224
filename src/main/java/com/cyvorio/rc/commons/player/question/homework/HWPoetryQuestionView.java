/*
 * Shows the result of a recited poem: the score, the student's recording, and a rich-text page
 * with the reference audio followed by the poem text. bindQuestion stores the question and calls
 * renderQuestion, which takes the score and the recording straight from Question2. renderQuestion
 * gets the text and audio through extractPoetryText, which reads the question JSON in one of three
 * shapes and returns them as the key and value of a RequestParam.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.http.RequestParam;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.PoemDetail;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class HWPoetryQuestionView extends FrameLayout implements QuestionView {
    private QuestionItemClickListener listener;
    private QuestionTextView questionContent;
    private MiniAudioView audioView;
    private TextView scoreView;


    private Question2 currentQuestion;

    boolean fillAnswer = true;

    public HWPoetryQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setIsFillAnswer(boolean fillAnswer) {
        this.fillAnswer = fillAnswer;
    }

    @Subscribe
    private void initView() {
        View mConvertView = View.inflate(getContext(), R.layout.hw_question_poetry, null);
        addView(mConvertView);
        questionContent = (QuestionTextView) mConvertView.findViewById(R.id.question_content);
        audioView = (MiniAudioView) mConvertView.findViewById(R.id.miniAudioView);
        scoreView = (TextView) mConvertView.findViewById(R.id.answer_score);
    }

    @Override
    public void bindQuestion(View view, Question2 question, String qCode) {
        this.currentQuestion = question;

        PoemDetail pattern = new PoemDetail();
        pattern.parseJson(currentQuestion.question);
        renderQuestion(question);
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {
        this.listener = listener;
    }

    private void renderQuestion(Question2 pattern) {
        // score is held as a string and must parse as an integer; a non-numeric value throws
        // NumberFormatException here, before anything else is rendered.
        scoreView.setText(ScoreUtils.getResultText(Integer.parseInt(pattern.score)));
        scoreView.setTextColor(ScoreUtils.getScoreColor(Integer.parseInt(pattern.score)));
        audioView.setData(pattern.currentAnswerText);
        RequestParam param = extractPoetryText(pattern);
        // The extracted value supplies the audio src and the key supplies the poem text, each in
        // its own paragraph block of #-delimited JSON markup; the audio paragraph comes first.
        String audioStr = "#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}##{\"type\":\"audio\",\"src\":"
                + "\""+param.getValue()+"\""+"}##{\"type\":\"para_end\"}#";
        String textStr = "#{\"type\":\"para_begin\",\"style\":\"chinetext\",\"size\":30,\"align\": \"left\",\"color\":\"#333333\"}#"
                +param.getKey()+"#{\"type\":\"para_end\"}#";
        questionContent.getBuilder(audioStr + textStr).build();
    }


    /**
     * Returns the poem text as the key and its audio URL as the value. When homeworkType is "48",
     * both come from top-level text and audio fields. Otherwise, a chinese_read object, if
     * present, supplies only its first verse, and without one the top-level fields are used.
     */
    private RequestParam extractPoetryText(Question2 question2) {
        RequestParam param = new RequestParam();
        if ("48".equals(question2.homeworkType)) {
            try {
                JSONObject jsonObject = new JSONObject(question2.question);
                param.setKey(jsonObject.optString("text"));
                param.setValue(jsonObject.optString("audio"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            try {
                JSONObject jsonObject = new JSONObject(question2.question);
                JSONObject childObject = jsonObject.optJSONObject("chinese_read");
                // Example: {"chinese_read":{"verses":[{"text":"A","audio":"u"},{"text":"B"}]}}
                // yields key A and value u; the second verse is not read.
                if (childObject != null) {
                    JSONArray verseArray = childObject.optJSONArray("verses");
                    // A missing or empty verses array leaves the pair unset.
                    if (verseArray != null && verseArray.length() > 0) {
                        param.setKey(verseArray.optJSONObject(0).optString("text"));
                        param.setValue(verseArray.optJSONObject(0).optString("audio"));
                    }
                } else {
                    param.setKey(jsonObject.optString("text"));
                    param.setValue(jsonObject.optString("audio"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return param;
    }
}

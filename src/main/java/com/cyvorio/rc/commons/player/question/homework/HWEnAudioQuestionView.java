/*
 * Shows a spoken-English question in homework review: the prompt through EnVoiceView and, for most
 * question types, a bottom panel with the student's recorded answer and a grade label derived from
 * the score. bindQuestion reads the fillAnswer and isExam flags, so their setters must be called
 * before it. The nested WordScore and WordScoreList classes turn a JSON array of per-word scores
 * into a list and map a score to a display color.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.widgets.EnVoiceView;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HWEnAudioQuestionView extends LinearLayout implements QuestionView {

    private EnVoiceView enVoiceView;
    private View myAnswerLayout;
    private MiniAudioView audioView;

    private TextView levelView, scoreView;
    private View detailView;
    /**
     * When false, bindQuestion skips the answer panel block, leaving the panel's visibility as the
     * layout or an earlier bind set it.
     */
    boolean fillAnswer = true;
    private boolean showMyAnswer = true;
    /**
     * In exam mode bindQuestion copies faceScore into totalScore before the grade label is
     * computed.
     */
    private boolean isExam;
    public HWEnAudioQuestionView(Context context) {
        super(context);
        initViews();
    }

    public HWEnAudioQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setIsFillAnswer(boolean isFillAnswer) {
        this.fillAnswer = isFillAnswer;
    }

    protected void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.hw_question_en_audio, this);
        enVoiceView = (EnVoiceView) findViewById(R.id.view_en_voice);
        myAnswerLayout = findViewById(R.id.rl_hw_bottom_my_answer);
        audioView = (MiniAudioView) findViewById(R.id.miniAudioView);
        levelView = (TextView) findViewById(R.id.tv_level);
        scoreView = (TextView) findViewById(R.id.tv_1);
        detailView = findViewById(R.id.tv_2);
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    @Override
    public void bindQuestion(View parent, Question2 question, String questionIndex) {
        try {
            enVoiceView.bindQuestion(question);
            // Types 51, 52 and 53 hide the answer panel; type 50 shows the panel without
            // highlighting; every other type also highlights colorNote.
            if (question.questionType == 51 || question.questionType == 52 || question.questionType == 53) {
                myAnswerLayout.setVisibility(View.GONE);
            } else {
                if(question.questionType != 50) {
                    enVoiceView.highlightContent(question.colorNote);
                }
                if (fillAnswer) {
                    audioView.setData(question.currentAnswerText);
                    if (isExam) {
                        // This writes into the question object itself, so the replaced totalScore
                        // is what any later reader of the question sees.
                        question.totalScore = question.faceScore;
                    }
                    myAnswerLayout.setVisibility(View.VISIBLE);
                    levelView.setText(ScoreUtils.getResultText(question.totalScore));
                    levelView.setTextColor(ScoreUtils.getScoreColor(question.totalScore));
                }
            }
        } catch (Exception e) {
           // An exception in any step is printed and the remaining steps of this bind are skipped.
           e.printStackTrace();
        }
    }

    public void setOnItemClickListener(QuestionItemClickListener onItemClickListener) {
    }

    /**
     * One graded token of the spoken text, with begin and end indexes taken as given from the
     * score JSON.
     */
    public static class WordScore {//单词

        public int beginIndex;//起始index
        public int endIndex;//结束index
        public int score;
        public String word;

    }

    public static class WordScoreList {

        public List<WordScore> items = new ArrayList<WordScore>();

        public WordScoreList() {

        }


        /**
         * Parses entries such as {"beginindex":0,"endindex":4,"score":1,"word":"hello"}; missing
         * numbers become 0 through optInt, and the text falls back from word to char to text,
         * ending empty if none is set. A null or empty input gives an empty list, and a
         * JSONException keeps the items added before it.
         */
        public WordScoreList(String wordDetailScore) {
            if (!TextUtils.isEmpty(wordDetailScore)) {
                try {
                    JSONArray jsonArray = new JSONArray(wordDetailScore);
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        WordScore item = new WordScore();
                        item.beginIndex = jsonObject.optInt("beginindex");
                        item.endIndex = jsonObject.optInt("endindex");
                        item.score = jsonObject.optInt("score");
                        String word = jsonObject.optString("word");
                        if (TextUtils.isEmpty(word)) {
                            word = jsonObject.optString("char");
                        }
                        if (TextUtils.isEmpty(word)) {
                            word = jsonObject.optString("text");
                        }
                        item.word = word;
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Score 0 and score 1 each get their own color; every other value, including 2 and
         * negatives, gets a third.
         */
        public int getScoreColor(int score) {
            return score == 0 ? Color.parseColor("#262626") : score == 1 ?
                    Color.parseColor("#00b0ff") : Color.parseColor("#fd5464");
        }
    }
}

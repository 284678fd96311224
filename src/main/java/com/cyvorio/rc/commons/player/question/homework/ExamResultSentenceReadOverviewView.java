/*
 * Shows a sentence read-aloud exam result. bindQuestion converts the Question2 into a ReadingTask
 * and hands it to an EnVoiceView, and also writes the guide text into a plain text view. It passes
 * the status text to the audio widget, then uses the numeric mode string to choose which answer
 * and score widgets show. Child views are inflated and looked up once in the constructor and
 * reused on every bind.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.widgets.EnVoiceView;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.PoetryConverter;

public class ExamResultSentenceReadOverviewView extends RelativeLayout implements QuestionView {

    private EnVoiceView enVoiceView;
    private MiniAudioView audioView;
    private TextView voiceContentView;
    private TextView fullScoreView;
    private TextView gainScoreView;
    private LinearLayout answerLayout;
    private TextView answerStatusView;

    public ExamResultSentenceReadOverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.exam_sentence_read_overview, this);
        enVoiceView = (EnVoiceView) findViewById(R.id.en_voice_view);
        audioView = (MiniAudioView) findViewById(R.id.mav_hw_exam_situation);
        voiceContentView = (TextView) findViewById(R.id.voice_en_content);
        fullScoreView = (TextView) findViewById(R.id.tv_hw_full_score);
        gainScoreView = (TextView) findViewById(R.id.tv_hw_gain_score);
        answerLayout = (LinearLayout) findViewById(R.id.layout_answer);
        answerStatusView = (TextView) findViewById(R.id.tv_answer_status);
    }

    @Override
    public void bindQuestion(View view, Question2 question, String type) {
        ReadingTask data = PoetryConverter.toQuestionData(question);
        enVoiceView.bindReadingTask(data);
        enVoiceView.refreshView();
        // Passes a colour resource id, not a resolved colour value, and runs after bindReadingTask
        // and refreshView.
        enVoiceView.setVoiceContentColor(R.color.color_728ca3);
        voiceContentView.setText(data.guide.content);
        audioView.setData(data.statusText);

        // The mode string must parse as an integer, and a non-numeric value throws
        // NumberFormatException, which is not caught. Mode 3 shows the answer area without either
        // score. Mode 1 shows it, highlights content and sets the status label. Any other value
        // hides the answer area.
        switch (Integer.parseInt(type)) {
            case 3:
                answerLayout.setVisibility(View.VISIBLE);
                fullScoreView.setVisibility(GONE);
                gainScoreView.setVisibility(GONE);
                break;
            case 1:
                answerLayout.setVisibility(View.VISIBLE);
                // Highlighting goes through the voice view with colorNote, not through the plain
                // voiceContentView that holds the same guide text.
                enVoiceView.highlightContent(question.colorNote);
                // Uses the unanswered label when currentAnswerText is null or empty, and the label
                // for the student's own answer otherwise.
                answerStatusView.setText(TextUtils.isEmpty(question.currentAnswerText) ? "未作答" : "我的作答");
                audioView.refreshBackground();
                break;
            default:
                answerLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }

    public void setIsFillAnswer(boolean fillAnswer) {

    }

}

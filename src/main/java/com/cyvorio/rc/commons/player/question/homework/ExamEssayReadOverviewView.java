/*
 * Shows a read-aloud essay exam item in an overview. bindQuestion converts the Question2 through
 * PoetryConverter into a ReadingTask, shows its guide text and passes its status text to the audio
 * widget. It then uses the numeric mode string to pick which answer and score widgets are visible.
 * Child views are inflated and looked up once in the constructor, so the same instance can be
 * bound again.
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
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.PoetryConverter;
import com.cyvorio.rc.commons.xutils.TextStyleUtils;

public class ExamEssayReadOverviewView extends RelativeLayout implements QuestionView {
    private TextView englishContent;
    private MiniAudioView audioView;
    private TextView fullScoreView;
    private TextView gainScoreView;
    private LinearLayout answerLayout;
    private TextView answerStatusView;

    public ExamEssayReadOverviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates with this view as parent so the children attach to it; the lookups below must run
     * after inflation, or findViewById finds nothing.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_exam_essay_read_overview, this);
        englishContent = (TextView) findViewById(R.id.tv_exam_english_content);
        audioView = (MiniAudioView) findViewById(R.id.mav_hw_exam_situation);
        fullScoreView = (TextView) findViewById(R.id.tv_hw_full_score);
        gainScoreView = (TextView) findViewById(R.id.tv_hw_gain_score);
        answerLayout = (LinearLayout) findViewById(R.id.layout_answer);
        answerStatusView = (TextView) findViewById(R.id.tv_answer_status);
    }

    @Override
    public void bindQuestion(View view, Question2 question, String type) {
        ReadingTask data = PoetryConverter.toQuestionData(question);
        englishContent.setText(data.guide.content);
        audioView.setData(data.statusText);
        // The mode string must parse as an integer, and a non-numeric value throws
        // NumberFormatException, which is not caught here. Mode 3 shows the answer area and hides
        // both score fields. Mode 1 shows the answer area, highlights the colorNote words in the
        // guide text and sets the status label. Any other value hides the answer area.
        switch (Integer.parseInt(type)) {
            case 3:
                answerLayout.setVisibility(View.VISIBLE);
                fullScoreView.setVisibility(GONE);
                gainScoreView.setVisibility(GONE);
                break;
            case 1:
                answerLayout.setVisibility(View.VISIBLE);
                TextStyleUtils.highlightWords(englishContent, data.guide.content, question.colorNote);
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

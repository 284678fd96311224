/*
 * Shows the result of a new-word reading: the word, its pinyin with each syllable colored by
 * score, the overall result text, the student's recording and the word's reference audio.
 * bindQuestion parses the question JSON into a WordDetail, copies the question's own fields onto
 * it, and hands it to renderWord, which fills the views. It also keeps the question and its code,
 * so a tap on the detail text can report them through the listener from setOnItemClickListener.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.http.RequestParam;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.WordDetail;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.PinyinUtils;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.greenrobot.eventbus.Subscribe;

public class HWNewWordQuestionView extends FrameLayout implements QuestionView {
    /**
     * Must be set before the detail text is tapped, because the click handler calls it without a
     * null check.
     */
    private QuestionItemClickListener listener;
    private QuestionTextView questionContent;
    private MiniAudioView audioView;
    private TextView wordContent, wordSpell, wordDetail, answerScore;

    private WordDetail currentWord;
    private Question2 currentQuestion;
    /**
     * The qCode from the last bindQuestion, passed back to the listener on a tap.
     */
    private String answer;

    boolean fillAnswer = true;

    public HWNewWordQuestionView(@NonNull Context context) {
        super(context);
        initView();
    }

    public HWNewWordQuestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setIsFillAnswer(boolean fillAnswer) {
        this.fillAnswer = fillAnswer;
    }

    @Subscribe
    private void initView() {
        View mConvertView = View.inflate(getContext(), R.layout.hw_question_newword, null);
        addView(mConvertView);
        questionContent = (QuestionTextView) mConvertView.findViewById(R.id.question_content);
        audioView = (MiniAudioView) mConvertView.findViewById(R.id.miniAudioView);
        wordDetail = (TextView) mConvertView.findViewById(R.id.word_detail);
        wordSpell = (TextView) mConvertView.findViewById(R.id.word_spell);
        wordContent = (TextView) mConvertView.findViewById(R.id.word_content);
        answerScore = (TextView) mConvertView.findViewById(R.id.answer_score);
        // A tap on the detail text goes first to the GrowingIO VdsAgent and then reports the bound
        // question and its code to the listener.
        wordDetail.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                listener.onItemClick(currentQuestion, answer);
            }
        });
    }

    @Override
    public void bindQuestion(View view, Question2 question, String qCode) {
        this.answer = qCode;
        currentQuestion = question;

        // The question JSON fills the word fields, then copyFromQuestion adds data held on
        // Question2 itself; renderWord reads both.
        WordDetail wordPattern = new WordDetail();
        wordPattern.parseJson(question.question);
        wordPattern.copyFromQuestion(question);
        renderWord(wordPattern);
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {
        this.listener = listener;
    }

    private void renderWord(WordDetail pattern) {
        currentWord = pattern;
        wordContent.setText(pattern.spellInitial);
        // One score sets the word color, the result wording and the result color, so all three
        // stay consistent.
        wordContent.setTextColor(ScoreUtils.getScoreColor(pattern.score));
        answerScore.setText(ScoreUtils.getResultText(pattern.score));
        answerScore.setTextColor(ScoreUtils.getScoreColor(pattern.score));
        // Without per-syllable scores, the pinyin is shown uncolored.
        if (pattern.spellScores != null) {
            SpannableString spannableString = new SpannableString(currentWord.spellNote);
            // Keys are searched in the pinyin with tone marks removed, and the offsets found there
            // are applied to the original toned string.
            String value = PinyinUtils.getInstance().removeTones(currentWord.spellNote);
            for (int i = 0; i < pattern.spellScores.size(); i++) {
                RequestParam param = pattern.spellScores.get(i);
                String key = param.getKey();
                // Each value must be an integer string, otherwise parseInt throws
                // NumberFormatException, which nothing in this method catches.
                int score = Integer.parseInt(param.getValue());
                if (value.contains(key)) {
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(ScoreUtils.getScoreColor(score));
                    // Only the first occurrence of a key is colored. Example: key ma in the
                    // toneless text ni ma hao gives start 3, and the span ends at 3 + 2 = 5.
                    int start = value.indexOf(key);
                    int end = value.indexOf(key);
                    // SPAN_INCLUSIVE_EXCLUSIVE colors text later inserted at the span's start but
                    // not text inserted at its end.
                    spannableString.setSpan(colorSpan, start, (end + key.length()),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            wordSpell.setText(spannableString);
        } else {
            wordSpell.setText(currentWord.spellNote);
        }
        // The student's recording goes to the mini player, and the reference audio URL is embedded
        // in an audio block inside a left-aligned paragraph with margin 24, written as #-delimited
        // JSON markup.
        audioView.setData(pattern.currentAnswer);
        questionContent.getBuilder("#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}##{\"type\":\"audio\",\"src\":" +
                "\"" + pattern.audioUrl + "\"" + "}##{\"type\":\"para_end\"}#").build();
    }

}

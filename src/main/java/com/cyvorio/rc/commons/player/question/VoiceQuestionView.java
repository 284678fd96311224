/*
 * A RelativeLayout question for spoken answers. It holds the speech result in audioData and
 * serializes it as the answer, and it reads recording state from its VoiceKeyBoard. Each time its
 * window turns visible, it recolors the question text and stops voiceHelper shortly after.
 * VoiceInfo carries the item data and CharSplitter cuts a sentence into characters.
 */
package com.cyvorio.rc.commons.player.question;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.player.keyboard.VoiceKeyBoard;
import com.cyvorio.rc.commons.player.text.QuestionTextColorizer;
import com.cyvorio.rc.commons.service.RecordingStates;
import com.cyvorio.rc.commons.service.ServiceLifecycle;
import com.cyvorio.rc.commons.voice2.VoxResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音题
 *
 */
public class VoiceQuestionView extends RelativeLayout implements Question<VoiceQuestionView.VoiceInfo> {

    protected QuestionTextView questionText;
    private VoiceInfo voiceInfo;
    private ServiceLifecycle voiceHelper;
    private Question.IndexChangeListener indexListener;
    private CYSinglePageView.Builder pageBuilder;
    private Question.NextClickListener nextListener;
    private VoiceKeyBoard keyBoard;
    /**
     * 声音转换后的信息
     */
    private VoxResult audioData;

    /**
     * 录音地址
     */
    private String audioUrl;

    public void setAnswer(String answer) {

    }

    public CYSinglePageView.Builder getBuilder() {
        return this.pageBuilder;
    }

    public RecordingStates.RecordState getVoiceState() {
        return keyBoard.getState();
    }

    public int getCorrectScore() {
        return 0;
    }

    /**
     * Serializes audioData as JSON with the keys audioUrl, colorNote, appraise and audioScore, the
     * last taken from overall; with no result yet it returns "{}". A JSONException is only
     * printed, so the text may hold just the keys put before it.
     */
    public String getAnswer() {
        JSONObject jsonObj = new JSONObject();
        try {
            if (audioData != null) {
                jsonObj.put("audioUrl", audioData.audioUrl);
                jsonObj.put("colorNote", audioData.colorNote);
                jsonObj.put("appraise", audioData.appraise);
                jsonObj.put("audioScore", audioData.overall);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    public void setIndexChangeListener(IndexChangeListener listener) {
        this.indexListener = listener;
    }

    public void setNextClickListener(NextClickListener listener) {
        this.nextListener = listener;
    }

    protected VoiceQuestionView() {
        super(null);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // On becoming visible, voiceHelper.onStop is posted through ThreadUtils to run about 100
        // ms later, while the question text is recolored at once, so the stop follows the
        // highlight.
        if(visibility == VISIBLE) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    voiceHelper.onStop();
                }
            }, 100);

            // Highlighting needs the text view, a result and a recording address; a state of 2
            // makes the third argument false, and any failure is printed and skipped.
            if (questionText != null && audioData != null && audioUrl != null) {
                try {
                    QuestionTextColorizer.highlightText(questionText, voiceInfo.answerText,
                            voiceInfo.state != 2, audioData.colorNote);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 声音答题的相关信息
     */
    public static class VoiceInfo {
        public String questionId;
        public String label;

        public int mode;

        public int state;
        /**
         * 题目的文案
         */
        public String answerText;
        /**
         * 录音的地址
         */
        public String audioPath;
    }

    /**
     * Splits a sentence into one-character strings, with charIterator and position for stepping
     * through them.
     */
    public static class CharSplitter {
        public List<String> chars = new ArrayList<>();
        public Iterator<String> charIterator;
        private String hint;
        private String sourceText;
        public int position = 0;

        /**
         * Trims the sentence, then split("") yields single characters and empty pieces are
         * dropped, so " ab " gives [a, b]. Null or empty input leaves chars empty and stores
         * sourceText as given.
         */
        public CharSplitter(String sentence, String hint) {
            if (!TextUtils.isEmpty(sentence)) {
                sentence = sentence.trim();
                String[] destChars = sentence.split("");
                for (String aChar : destChars) {
                    if (!TextUtils.isEmpty(aChar)) {
                        chars.add(aChar);
                    }
                }
            }
            // The iterator is made after the list is filled; ArrayList iterators fail fast, so
            // chars must not change while charIterator is in use.
            charIterator = chars.iterator();
            this.hint = hint;
            this.sourceText = sentence;
        }
    }
}

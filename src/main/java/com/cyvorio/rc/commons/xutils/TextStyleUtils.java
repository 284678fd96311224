/*
 * Screen and ringer checks plus text helpers for spoken-exercise scoring: wrapping reference
 * sentences into RefText objects and coloring a sentence word by word from a score string.
 * highlightWords and setScoreText both take their colors from HWEnAudioQuestionView.WordScoreList,
 * and both fall back to the same fixed color when the sentence is empty.
 */
package com.cyvorio.rc.commons.xutils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.lanvatia.cube.pattern.LmText;
import com.lanvatia.cube.pattern.RefText;
import com.cyvorio.rc.commons.exam.ExamMarker;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;

import java.util.ArrayList;
import java.util.List;

public class TextStyleUtils {
    private static ExamMarker colorStyle = null;

    /**
     * True for the large and extra-large size classes, because the masked size constants rise with
     * screen size.
     */
    public static boolean isLargeScreen(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Silent and vibrate modes both count as muted; only the normal ringer mode returns false.
     */
    public static boolean isRingerMuted(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = am.getRingerMode();
        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            return true;
        }
        return false;
    }

    /**
     * Forms the RefText id by appending id to a fixed prefix, and passes null for the other three
     * constructor arguments.
     */
    public static RefText buildRefText(List<String> refTexts, String id){
        List<LmText> lmTexts = toLmTexts(refTexts);
        String refId = "PAPER-000005-QT-" + id;
        return new RefText(refId, null, lmTexts, null, null);
    }

    /**
     * refTexts must not be null, because the for-each would throw; each string becomes an LmText
     * with the same "1.0" value.
     */
    public static List<LmText> toLmTexts(List<String> refTexts){
        List<LmText> texts = new ArrayList<LmText>();
        for (String string : refTexts) {
            LmText text = new LmText(string, "1.0");
            texts.add(text);
        }
        return texts;
    }

    public static void highlightWords(TextView sentenceView, String sentence, String score) {
        HWEnAudioQuestionView.WordScoreList wordScoreList = new HWEnAudioQuestionView.WordScoreList(score);
        SpannableStringBuilder colorBuilder = new SpannableStringBuilder(
                sentence);
        if (!TextUtils.isEmpty(sentence)) {
            // Matching runs on a lowercased copy, while the spans go on the builder that holds the
            // original text at the same indices.
            sentence = sentence.toLowerCase();
            // inclusive index of the last character of the previous word
            int lastIndex = 0;
            for (int i = 0; i < wordScoreList.items.size(); i++) {
                HWEnAudioQuestionView.WordScore wordScore = wordScoreList.items.get(i);
                String word = wordScore.word;
                int beginIndex = sentence.indexOf(word, lastIndex);
                lastIndex = word.length() + beginIndex - 1;
                // If the word is empty or not found, the begin and end indices carried in the
                // score data are used instead.
                if (beginIndex < 0 || TextUtils.isEmpty(word)) {
                    beginIndex = wordScore.beginIndex;
                    lastIndex = wordScore.endIndex;
                }

                // Together these only require lastIndex + 1 to fit within the text, which keeps
                // the exclusive span end in range; a word that fails is left uncolored.
                if (lastIndex <= sentence.length()
                        && lastIndex + 1 <= sentence.length()) {
                    if (beginIndex < 0) {
                        beginIndex = 0;
                    }

                    colorBuilder.setSpan(
                            new ForegroundColorSpan(wordScoreList
                                    .getScoreColor(wordScoreList.items.get(i).score)),
                            beginIndex, lastIndex + 1,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            sentenceView.setText(colorBuilder);

        } else {
            sentenceView.setText(sentence);
            sentenceView.setTextColor(Color.parseColor("#fd5464"));
        }
    }

    public static void setScoreText(TextView sentenceView, String sentence,int score) {
        HWEnAudioQuestionView.WordScoreList wordScoreList = new HWEnAudioQuestionView.WordScoreList();
        sentenceView.setText(sentence);
        if(!TextUtils.isEmpty(sentence)){
            // Scores of 80 and up pass level 1, 55 to 79 pass 0, and below 55 pass 2; e.g. 60 uses
            // level 0.
            sentenceView.setTextColor(wordScoreList.getScoreColor(score>=80?1:score>=55?0:2));
        } else {
            sentenceView.setTextColor(Color.parseColor("#fd5464"));
        }
    }

}

/*
 * Colours the words of a sentence by their pronunciation scores. The score JSON is parsed into a
 * WordScoreList. Each scored word is located in the lower-cased source in order, and a
 * ForegroundColorSpan in that score's level colour is applied to it. If the score list is empty,
 * the lower-cased sentence is shown in a single fixed red. Nothing is set when the source is null
 * or empty.
 */
package cn.cyvorio.homeworkquestion.support;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.questionview.VoiceQuestionRenderer.WordScore;
import cn.cyvorio.homeworkquestion.questionview.VoiceQuestionRenderer.WordScoreList;

public class HighlightUtil {
    public static void highlight(TextView textView, String source, String scoreJson) {
        WordScoreList wordList = new WordScoreList(scoreJson);

        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        if (!TextUtils.isEmpty(source)) {
            String lowerSource = source.toLowerCase();
            if (wordList.items.isEmpty()) {
                textView.setText(lowerSource);
                // The colour is set on the TextView itself, so it remains after this call unless
                // it is reset.
                textView.setTextColor(Color.parseColor("#fd5464"));
            } else {
                // The search resumes at the last character of the previous match. For "i am" with
                // words "i" and "am", "i" spans 0..0 and "am" is then found at 2..3, giving the
                // span [2,4).
                int searchFrom = 0;
                for (int i = 0; i < wordList.items.size(); i++) {
                    int start, end;

                    WordScore wordScore = wordList.items.get(i);

                    String word = wordScore.word;
                    start = lowerSource.indexOf(word, searchFrom);
                    end = start + word.length() - 1;
                    searchFrom = end;

                    // When a word is empty or cannot be found, the offsets supplied with the score
                    // are used instead, with end treated as inclusive like the computed one.
                    if (start < 0 || TextUtils.isEmpty(word)) {
                        // use original offset
                        start = wordScore.beginIndex;
                        end = wordScore.endIndex;
                        searchFrom = end;
                    }

                    // Skips any word whose inclusive end would reach past the text, so a setSpan
                    // call never goes out of bounds.
                    if (end > lowerSource.length() || (end + 1) > lowerSource.length()) {
                        continue;
                    }
                    if (start < 0) {
                        start = 0;
                    }
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(wordList.getLevelColor(wordList.items.get(i).score));
                    builder.setSpan(colorSpan, start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                textView.setText(builder);
            }
        }
    }
}

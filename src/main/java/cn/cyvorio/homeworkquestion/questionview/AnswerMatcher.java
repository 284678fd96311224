/*
 * Checks one answer item against a list of correct items for the same blankId: containsAnswer
 * accepts any '|'-separated alternative of a right text, while matchesSameKey compares the key
 * fields instead.
 */
package cn.cyvorio.homeworkquestion.questionview;

import cn.cyvorio.homeworkquestion.model.AnswerItem;

import java.util.Arrays;
import java.util.List;

public class AnswerMatcher {

    public static boolean containsAnswer(AnswerItem answerItem, List<AnswerItem> rightAnswer) {
        for (AnswerItem rightAnswerItem : rightAnswer) {
            // The right text is trimmed before splitting but the answer text is not, so right
            // "1/2|0.5" accepts "0.5" but not " 0.5".
            if (answerItem.blankId == rightAnswerItem.blankId && Arrays.asList(rightAnswerItem.text.trim().split("\\|")).contains(answerItem.text)) {
                return true;
            }
        }
        return false;
    }

    public static boolean matchesSameKey(AnswerItem answerItem, List<AnswerItem> rightAnswer) {
        for (AnswerItem rightAnswerItem : rightAnswer) {
            if (answerItem.blankId == rightAnswerItem.blankId && answerItem.key.equals(rightAnswerItem.key)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Question holder for grouped items: a QuestionGroup has a title and a list of QuestionItems.
 */
package com.cyvorio.rc.commons.player.question;

import java.io.Serializable;
import java.util.List;

public class QuestionConfig implements Question<QuestionConfig.QuestionGroup> {
    /**
     * Serializable, while QuestionGroup is not.
     */
    public static class QuestionItem implements Serializable{
        public String itemId;
        public String itemTitle;
        public String itemAnswer;
        public String itemAnalysis;
        public int itemType;
    }

    public static class QuestionGroup{
        public String groupTitle;
        public List<QuestionItem> items;
    }

    private static int maxRetries = 10;

    private static float scoreStep = 5f;
}

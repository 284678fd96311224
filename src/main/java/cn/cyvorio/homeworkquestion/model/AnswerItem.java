package cn.cyvorio.homeworkquestion.model;

import java.io.Serializable;

/**
 * One answered blank of a question: its blank id and the answer given for it.
 * The renderers read the answer under several names (content, text, answer, choice, key, value);
 * QuestionData.parseAnswer fills them all from the same item.
 */
public class AnswerItem implements Serializable {

    /**
     * Blank ids start at 1: parseAnswer uses the item's position plus one when no id is sent, and
     * 1 for plain text.
     */
    public int blankId;
    public String content;
    public String answer;
    public String text;
    public String choice;
    public String key;
    public String value;
    /** chosen option label */
    public String option;

    public AnswerItem() {
    }
}

package cn.cyvorio.homeworkquestion.model;

import java.io.Serializable;

/**
 * One option of a question: its code (label such as "A") and its content.
 * The server sends code/item or itemCode/questionItem; the renderers read label/id/key for the
 * code and content/text for the item (see QuestionData.toOptions).
 */
public class OptionItem implements Serializable {

    public String code;
    public String item;
    public String itemCode;
    public String questionItem;

    /**
     * These five stay null until fillViewFields copies the code and item into them.
     */
    public String label;
    public String id;
    public String key;
    public String content;
    public String text;

    public OptionItem() {
    }
}

package cn.cyvorio.homeworkquestion.model;

import java.io.Serializable;

/**
 * Items of a spoken exam question.
 */
public class QuestionModel implements Serializable {

    /**
     * One item: its kind and its content JSON (english_text, english_audio, img).
     */
    public static class QuestionItem implements Serializable {
        public int type;
        /**
         * Kept as raw JSON text; nothing here parses it.
         */
        public String content;
    }
}

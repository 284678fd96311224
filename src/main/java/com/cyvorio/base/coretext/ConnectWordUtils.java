package com.cyvorio.base.coretext;

/**
 * Text of a connect-words answer: the question with the answer written into its blank.
 */
public class ConnectWordUtils {

    /**
     * The question text with the blank of the given id replaced by the answer.
     */
    public static String buildAnswerContent(String question, String blankId, String answer) {
        // When no blank has that id, every blank is filled. A null answer leaves the blanks empty.
        return TemplateUtils.fillBlank(question, blankId, answer);
    }
}

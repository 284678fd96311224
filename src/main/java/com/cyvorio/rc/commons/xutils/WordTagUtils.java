package com.cyvorio.rc.commons.xutils;

/**
 * Word tags of select-word questions (type 64).
 */
public class WordTagUtils {

    /**
     * A pinyin question marks its text with "(!" and "!)"; its blanks are drawn larger.
     */
    public static boolean isPinyinQuestion(String question) {
        // Same test as needsConvert, so null or empty questions are not pinyin.
        return ContentUtils.needsConvert(question);
    }

    /**
     * Markup of one word tag: marked (pinyin) words become a paragraph.
     */
    public static String toBuildTag(String text) {
        return ContentUtils.convert(text);
    }
}

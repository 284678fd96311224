package com.cyvorio.rc.commons.xutils;

/**
 * Markup of a choice row's text.
 */
public class ChoiceTextUtils {

    /**
     * The option text, as a paragraph when it carries paragraph markers. The selected index is
     * shared by all rows and does not change the text.
     */
    public static String formatChoiceText(int selectedIndex, String text) {
        // Gives the same result as ContentUtils.convert; null or unmarked text comes back as is.
        return ContentUtils.convert(text);
    }
}

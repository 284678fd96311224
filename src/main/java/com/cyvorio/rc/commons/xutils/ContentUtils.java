package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

/**
 * Option contents that carry paragraph markers "(!" and "!)" are shown as a paragraph.
 */
public class ContentUtils {

    /**
     * True when the text has both "(!" and "!)".
     */
    public static boolean needsConvert(String text) {
        // Both markers must appear, but their order is not checked. Null or empty text gives
        // false.
        return !TextUtils.isEmpty(text) && text.contains("(!") && text.contains("!)");
    }

    /**
     * Wraps a marked text in para_begin/para_end tags; other text is returned unchanged.
     */
    public static String convert(String text) {
        if (needsConvert(text)) {
            // The text stays inside the tags with its markers.
            return "#{\"type\":\"para_begin\"}#" + text + "#{\"type\":\"para_end\"}#";
        }
        return text;
    }
}

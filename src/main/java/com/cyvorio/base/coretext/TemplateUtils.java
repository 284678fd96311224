package com.cyvorio.base.coretext;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Puts answers into the blanks of a question template.
 */
public class TemplateUtils {
    /**
     * Non-greedy, so each #{...}# tag ends at its first closing }#. A tag cannot contain "}#".
     */
    private static final Pattern TAG = Pattern.compile("#\\{(.*?)\\}#");
    private static final Pattern TYPE = Pattern.compile("\"type\"\\s*:\\s*\"(\\w+)\"");
    /**
     * Matches quoted and unquoted ids alike: "id":"3" and "id":3 both give 3.
     */
    private static final Pattern ID = Pattern.compile("\"id\"\\s*:\\s*\"?(\\w+)");

    /**
     * Replaces the blank tag (a "blank", or a "latex" formula blank) with the given id by the
     * content; when no blank has that id, every blank tag is replaced. Other tags and text stay.
     */
    public static String fillBlank(String template, String blankId, String content) {
        if (template == null) {
            return content;
        }
        String value = content == null ? "" : content;
        String filled = replaceBlanks(template, blankId, value);
        // An unchanged result means no blank had that id, so the second pass fills every blank.
        if (filled.equals(template)) {
            filled = replaceBlanks(template, null, value);
        }
        return filled;
    }

    private static String replaceBlanks(String template, String blankId, String value) {
        Matcher matcher = TAG.matcher(template);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            String tag = matcher.group(1);
            Matcher type = TYPE.matcher(tag);
            // Only "blank" and "latex" tags are replaced. A tag without a type, or of another
            // type, is copied back as it is.
            boolean blank = type.find() && ("blank".equals(type.group(1)) || "latex".equals(type.group(1)));
            boolean matches = blank;
            if (blank && blankId != null) {
                Matcher id = ID.matcher(tag);
                matches = id.find() && blankId.equals(id.group(1));
            }
            // quoteReplacement keeps a "$" or "\" in the answer literal instead of being read as a
            // group reference.
            matcher.appendReplacement(buffer, Matcher.quoteReplacement(matches ? value : matcher.group()));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }
}

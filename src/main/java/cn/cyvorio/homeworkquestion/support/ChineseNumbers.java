/*
 * Converts a non-negative int to Chinese numerals by walking its decimal digits from left to
 * right. Each non-zero digit is followed by the full place unit for its position, and a run of
 * zeros is shown as a single "零". A trailing "零" is removed unless it is the whole result. The
 * class also has helpers that detect "(!" and "!)" markers and wrap such text in paragraph begin
 * and end tags.
 */
package cn.cyvorio.homeworkquestion.support;

import android.text.TextUtils;

public class ChineseNumbers {
    static String[] units;
    static char[] digits;
    static {
        // Indexed by the count of digits to the right of the current one; 13 entries cover the ten
        // digits of any int.
        units = new String[]{"", "十", "百", "千", "万", "十万", "百万", "千万",
                "亿", "十亿", "百亿", "千亿", "万亿"};

        digits = new char[]{'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    }

    /**
     * Worked example: 1005 gives "一千" for the 1. The first 0 follows a non-zero digit, so it adds
     * "零", and the next 0 is skipped. The 5 adds "五", which yields "一千零五". For 10, the result
     * "一十零" loses its trailing zero and becomes "一十". For 0, the result is "零". A negative number
     * fails, since Integer.valueOf("-") throws NumberFormatException.
     */
    public static String toChinese(int num) {
        String str = String.valueOf(num);
        char[] val = str.toCharArray();
        StringBuilder sb = new StringBuilder();
        int valLen = val.length;
        for (int i = 0; i < valLen; i++) {
            String key = "";
            boolean isZero = Integer.valueOf(val[i] + "") == 0;
            key = units[valLen - 1 - i];
            if (isZero) {
                //1.如果当前字符是0，且前一个字符不为0，则显示零
                if (i == 0 || '0' != val[i - 1]) {
                    sb.append(digits[Integer.valueOf(val[i] + "")]);
                }
            } else {
                // 2.非零数字，加上单位
                sb.append(digits[Integer.valueOf(val[i] + "")]);
                sb.append(key);
            }
        }
        if (sb.length() > 1 && sb.charAt(sb.length() - 1) == digits[0]) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    /* 同时含有(!和!)标记 */
    public static boolean hasParaMarkers(String text) {
        return !TextUtils.isEmpty(text) && text.contains("(!") && text.contains("!)");
    }

    /* 含有(!和!)标记时用段落标签包裹 */
    public static String wrapParagraph(String text) {
        if(hasParaMarkers(text)) {
            // The added tags are JSON objects between "#" delimiters, placed before and after the
            // unchanged text.
            text = "#{\"type\":\"para_begin\"}#" + text + "#{\"type\":\"para_end\"}#";
        }
        return text;
    }

}

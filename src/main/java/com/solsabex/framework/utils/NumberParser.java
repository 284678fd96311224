/*
 * Parses strings to int, long and float, returning -1 when parsing fails for any reason.
 */
package com.solsabex.framework.utils;

public class NumberParser {

    public static int parseInt(String intString) {
        int result = -1;
        try {
            // Null, "12a", " 5" with whitespace, or "3000000000" (out of int range) all give -1,
            // as does a real "-1".
            result = Integer.valueOf(intString);
        } catch (Exception ex) {
        }
        return result;
    }


    public static long parseLong(String longString) {
        long result = -1;
        try {
            result = Long.valueOf(longString);
        } catch (Exception ex) {
        }
        return result;
    }

    public static float parseFloat(String floatString) {
        float result = -1;
        // Float.valueOf trims surrounding whitespace, so " 2.5" gives 2.5 here though " 5" gives
        // -1 in parseInt.
        try {
            result = Float.valueOf(floatString);
        } catch (Exception ex) {
        }
        return result;
    }
}

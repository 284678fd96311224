/*
 * Tells whether a result code equals "3002", "3003" or "3004"; a null code matches none.
 */
package cn.cyvorio.homeworkquestion.support;

import android.text.TextUtils;

public class ResultCodes {
    public static boolean isSpecialCode(String code) {
        return TextUtils.equals(code, "3002") ||
                TextUtils.equals(code, "3003") ||
                TextUtils.equals(code, "3004");
    }
}

/*
 * Holds a single process-wide Typeface in a public static field, which stays null until some code
 * assigns it.
 */
package cn.cyvorio.homeworkquestion.support;

import android.graphics.Typeface;

public class TypefaceHolder {
    public static Typeface typeface;

    public static Typeface getTypeface() {
        return typeface;
    }
}

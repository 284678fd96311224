/*
 * Converts dp to pixels and reads an activity's screen width in pixels.
 */
package com.cyvorio.base.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸相关
 */
public class ScreenUtils {

    public static int dpToPx(float dp) {
        // Uses the system density and rounds to the nearest pixel; 10 dp at density 2.75 gives 28
        // px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }
}

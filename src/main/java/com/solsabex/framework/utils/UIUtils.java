package com.solsabex.framework.utils;

import android.app.Activity;

/**
 * Small UI helpers: keyboard hiding and dp conversion.
 */
public class UIUtils {
    public static void hideInputMethod(Activity activity) {
        DensityUtils.hideSoftInput(activity);
    }

    public static int dip2px(float dp) {
        return DensityUtils.dip2px(dp);
    }

    public static int dp2px(float dp) {
        return DensityUtils.dip2px(dp);
    }
}

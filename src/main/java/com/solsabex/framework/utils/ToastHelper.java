package com.solsabex.framework.utils;

import android.content.Context;

/**
 * Toast shortcut; same behaviour as ToastUtils.showToast.
 */
public class ToastHelper {
    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }
}

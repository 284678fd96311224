package com.solsabex.framework.utils;

import android.content.Context;

/**
 * Query parameters every API request carries: the app's version code. The channel is not added
 * here: the app's URLs carry their own (one channel per request).
 */
public class CommonParams {
    public static String getQuery(Context context) {
        return "version=" + VersionUtils.getVersionCode(context);
    }
}

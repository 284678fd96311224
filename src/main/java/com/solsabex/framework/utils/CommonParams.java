package com.solsabex.framework.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.solsabex.framework.config.ApiConfig;

/**
 * Query parameters every API request carries: the app's version code and, when configured, its
 * channel.
 */
public class CommonParams {
    public static String getQuery(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append("version=").append(VersionUtils.getVersionCode(context));
        String channel = ApiConfig.getInstance().getChannel();
        if (!TextUtils.isEmpty(channel)) {
            sb.append("&channel=").append(Uri.encode(channel));
        }
        return sb.toString();
    }
}

/*
 * Reports connectivity from the active network's isConnected state; a null context, a missing
 * ConnectivityManager or no active network all read as offline. Requires the ACCESS_NETWORK_STATE
 * permission.
 */
package com.velvalix.booksdk.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * SDK 的小工具
 */
public class RJUtils {

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

package com.solsabex.framework.service.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsabex.framework.service.ServiceLifecycle;
import com.solsabex.framework.utils.BaseApp;

/**
 * "networkobserver_srv" 服务: 查询当前网络是否可用
 */
public class NetworkObserverService implements ServiceLifecycle {

    public NetworkObserverService() {
    }

    public boolean isNetworkAvailable() {
        Context context = BaseApp.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    @Override
    public void release() {
    }
}

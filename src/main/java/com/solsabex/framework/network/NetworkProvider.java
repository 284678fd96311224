package com.solsabex.framework.network;

import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkUtils;

/**
 * Gives access to the connectivity checker.
 */
public class NetworkProvider {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static NetworkProvider instance = new NetworkProvider();

    private final NetworkChecker checker = new NetworkChecker();

    public static NetworkProvider getInstance() {
        return instance;
    }

    public NetworkChecker getNetworkChecker() {
        return checker;
    }

    /**
     * Answers whether the device has a connected network.
     */
    public static class NetworkChecker {
        public boolean isNetworkAvailable() {
            // Asked on every call; nothing is remembered here.
            return NetworkUtils.isNetworkAvailable(BaseApp.getAppContext());
        }
    }
}

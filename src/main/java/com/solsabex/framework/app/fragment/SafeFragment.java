/*
 * Base support Fragment for pages. logLifecycle writes to Logger2 under the runtime class's simple
 * name, and only while the static, shared DEBUG flag is true.
 */
package com.solsabex.framework.app.fragment;

import android.support.v4.app.Fragment;

import com.solsabex.framework.log.Logger2;

/**
 * 所有页面的根; DEBUG 打开时记录页面的生命周期
 */
public class SafeFragment extends Fragment {
    public static boolean DEBUG = false;

    protected void logLifecycle(String msg) {
        if (DEBUG) {
            Logger2.debug(getClass().getSimpleName(), msg);
        }
    }
}

package com.solsabex.framework.app.fragment;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * NavigateActivity 的页面栈中的页面
 */
public class BaseFragment extends SafeFragment {

    /**
     * 按键先交给栈顶页面; 返回 true 表示已处理
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The default handles nothing, so NavigateActivity falls back to its own back-key
        // handling.
        return false;
    }

    /**
     * Activity 收到新的 Intent 时由 Activity 转给根页面
     */
    public void onNewIntent(Intent intent) {
    }
}

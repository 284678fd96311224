/*
 * Click listener that forwards a click to onThrottledClick only when at least 100 ms have passed
 * since the last forwarded click.
 */
package cn.cyvorio.rc.parent.widgets;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 通用防频繁点击
 *
 */
public abstract class ThrottledClickListener implements View.OnClickListener {

    private long lastClickTime = 0;
    private long currentTime = 0;

    private int intervalMillis = 100;

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        currentTime = System.currentTimeMillis();
        // Measured from the last accepted click: clicks at 1000, 1050 and 1100 ms forward the
        // first and the third.
        if ((currentTime - lastClickTime) >= intervalMillis) {
            lastClickTime = currentTime;
            onThrottledClick(v);
        }
    }

    public abstract void onThrottledClick(View view);
}

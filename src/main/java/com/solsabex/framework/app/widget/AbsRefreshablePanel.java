/*
 * Base panel that, when constructed, centres a default ProgressBar spinner with a gap above and
 * below it.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 下拉刷新/上拉加载时显示在列表头部或底部的面板
 */
public abstract class AbsRefreshablePanel extends FrameLayout {

    public AbsRefreshablePanel(Context context) {
        super(context);
        ProgressBar progressBar = new ProgressBar(context);
        // 24dp converted to pixels by display density and truncated. At density 2, the spinner is
        // 48px square with 24px margins above and below.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        LayoutParams lp = new LayoutParams(size, size, Gravity.CENTER);
        lp.topMargin = size / 2;
        lp.bottomMargin = size / 2;
        addView(progressBar, lp);
    }
}

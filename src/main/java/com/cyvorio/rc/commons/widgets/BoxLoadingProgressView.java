/*
 * Full-size loading overlay: a centred vertical column holding a spinner and a hint text, placed
 * to fill the LoadingView. showLoading sets the hint and makes the overlay visible on the UI
 * thread.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.utils.ThreadUtils;

/**
 * Loading view with a spinning progress bar and a hint (loading view style 1).
 */
public class BoxLoadingProgressView extends LoadingView {
    private TextView hintView;

    public BoxLoadingProgressView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.addView(new ProgressBar(context));
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        content.addView(hintView);
        addView(content, new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showLoading(final String hint) {
        // Posted to the UI thread so showLoading may be called from any thread; the views are
        // touched only inside run.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty hint keeps the text shown before, e.g. showLoading(null) after
                // showLoading("Saving") still shows Saving.
                if (!TextUtils.isEmpty(hint)) {
                    hintView.setText(hint);
                }
                setVisibility(View.VISIBLE);
            }
        });
    }
}

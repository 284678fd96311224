/*
 * An empty-state panel that shows either a general empty/no-network/error screen or a separate
 * error panel for code 10002. initViews inflates the layout and caches its views. Each show path
 * hides the host fragment's loading view and the panel it does not use, then makes this view
 * visible. showEmptyState and the button setters post their work to the UI thread through
 * ThreadUtils.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.R;

public class BaseEmptyView extends EmptyView {
    private TextView hintView;
    private TextView descView;
    private TextView buttonView;
    private View emptyView;
    private View panelView;
    private TextView faqView;
    private ImageView imageView;
    private View topView;

    private View errorView;
    private TextView errorContentView;

    public BaseEmptyView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Every other method uses the cached views, so this must run first. The constructor does that.
     */
    private void initViews() {
        View.inflate(getContext(), R.layout.layout_empty, this);
        imageView = (ImageView) findViewById(R.id.emtpy_image);
        hintView = (TextView) findViewById(R.id.empty_hint);
        descView = (TextView) findViewById(R.id.empty_desc);
        buttonView = (TextView) findViewById(R.id.empty_btn);
        faqView = (TextView) findViewById(R.id.empty_faq);
        topView = findViewById(R.id.empty_top_view);
        panelView = findViewById(R.id.empty_panel);
        emptyView = findViewById(R.id.empty);
        errorView = findViewById(R.id.rl_error_10002);
        errorContentView = (TextView) findViewById(R.id.tv_error_10002_content);
    }

    @Override
    public void setTopMargin(int margin) {
        // Changing the LayoutParams height in place does not remeasure by itself, so requestLayout
        // follows.
        topView.getLayoutParams().height = margin;
        requestLayout();
    }

    public void setMainPanelBgColor(int bgColor) {
        panelView.setBackgroundColor(bgColor);
    }

    @Override
    public void showNoNetwork() {
        // Shows the no-network image with a hint and a description line. It passes no button text,
        // so the button is hidden.
        showEmptyState(R.drawable.empty_nonetwork, "哎呀，网络连接失败", "请连接后重试", null, null);
    }

    @Override
    public void showError(String code, String message) {
        // 10002 错误使用单独的错误面板展示
        if (TextUtils.equals(code, "10002")) {
            showErrorState(message);
        } else {
            // The message goes in as the hint only. The description and the button are hidden.
            showEmptyState(R.drawable.empty_error, message, null, null, null);
        }
    }


    /**
     * Fills the general panel on the UI thread. A null or empty hint, description or button text
     * hides that view. The click listener is replaced only when a new one is given, so an earlier
     * listener stays.
     */
    public void showEmptyState(final int id, final String hint, final String desc, final String buttonTxt,
                               final View.OnClickListener buttonListener) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assumes this view sits in a RelativeLayout, since the params are cast to that
                // type. The top margin is reset to 0 each time.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                params.topMargin = 0;
                if (imageView != null) {
                    imageView.setImageResource(id);
                }
                if (hintView != null && !TextUtils.isEmpty(hint)) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(hint);
                } else {
                    hintView.setVisibility(View.GONE);
                }
                if (descView != null && !TextUtils.isEmpty(desc)) {
                    descView.setVisibility(View.VISIBLE);
                    descView.setText(desc);
                } else {
                    descView.setVisibility(View.GONE);
                }
                if (buttonView != null && !TextUtils.isEmpty(buttonTxt)) {
                    buttonView.setVisibility(View.VISIBLE);
                    buttonView.setText(buttonTxt);
                    if (buttonListener != null) {
                        buttonView.setOnClickListener(buttonListener);
                    }
                } else {
                    buttonView.setVisibility(View.GONE);
                }

                // The loading view belongs to the host fragment. Its animation is cleared and it
                // is hidden so the loading and empty states never show together.
                getBaseUIFragment().getLoadingView().clearAnimation();
                getBaseUIFragment().getLoadingView().setVisibility(View.GONE);
                // The FAQ link and the 10002 error panel are hidden so only the general panel
                // shows.
                faqView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Unlike showEmptyState, this runs on the calling thread. The 10002 path of showError
     * therefore expects to be called on the UI thread.
     */
    private void showErrorState(String hint) {
        errorView.setVisibility(View.VISIBLE);
        // The normal empty panel is hidden so only the error panel is shown.
        emptyView.setVisibility(View.GONE);
        errorContentView.setText(hint);
        getBaseUIFragment().getLoadingView().clearAnimation();
        getBaseUIFragment().getLoadingView().setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    /**
     * The int goes to TextView.setTextSize(float), which treats it as scaled pixels (sp).
     */
    public void setDescTxtSize(int size) {
        descView.setTextSize(size);
    }

    public void setHintTxtSize(int size) {
        hintView.setTextSize(size);
    }

    public void setHintTxtColor(int color) {
        hintView.setTextColor(color);
    }

    /**
     * The button setters post to the UI thread, so they may be called from any thread.
     */
    public void setEmptyBtnEnable(final boolean enable) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonView.setEnabled(enable);
            }
        });
    }

    public void setEmptyBtnColor(final int color) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonView.setBackgroundColor(color);
            }
        });
    }

    public void setEmptyBtnResource(final int resId) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonView.setBackgroundResource(resId);
            }
        });
    }

    public void setEmptyBtnTxt(final String txt) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                buttonView.setText(txt);
            }
        });
    }
}

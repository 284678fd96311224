/*
 * An overlay for pages with nothing to show. Every show method ends in showMessage, which creates
 * the centred message text on first use, sets it, hides the owning fragment's loading view and
 * makes this view visible. The loading view is hidden only after setBaseUIFragment has been
 * called.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 页面无数据、无网络或出错时盖在内容上的视图
 */
public class EmptyView extends RelativeLayout {
    /**
     * Set by setBaseUIFragment and used only to reach the fragment's loading view. While it is
     * null, showing this view leaves any loading view in place.
     */
    private BaseUIFragment<?> baseUIFragment;
    private TextView messageView;

    public EmptyView(Context context) {
        super(context);
    }

    public void setBaseUIFragment(BaseUIFragment<?> baseUIFragment) {
        this.baseUIFragment = baseUIFragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return baseUIFragment;
    }

    public void setTopMargin(int topMargin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // The margin applies only once the view has margin-capable layout params, for example
        // after it has been added to a parent that supplies them. Otherwise the call is ignored.
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).topMargin = topMargin;
            requestLayout();
        }
    }

    public void showEmpty(String errorCode, String msg) {
        showMessage(msg);
    }

    public void showEmptyMessage(String errorCode, String msg) {
        showEmpty(errorCode, msg);
    }

    public void showError(String errorCode, String msg) {
        showEmpty(errorCode, msg);
    }

    public void showNoNetwork() {
        // Shows the overlay with empty message text.
        showMessage("");
    }

    private void showMessage(String msg) {
        // Created lazily on the first show and reused after that, so repeated calls replace the
        // text rather than stacking views.
        if (messageView == null) {
            messageView = new TextView(getContext());
            messageView.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(CENTER_IN_PARENT);
            addView(messageView, lp);
        }
        messageView.setText(msg);
        // The loading view is hidden first so the loading and empty overlays are never visible
        // together.
        if (baseUIFragment != null && baseUIFragment.getLoadingView() != null) {
            baseUIFragment.getLoadingView().setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }
}

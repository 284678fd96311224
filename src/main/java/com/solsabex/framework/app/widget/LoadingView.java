/*
 * An overlay shown while a page loads. show, showLoading() and showLoading(String) all end by
 * making it visible. setMessage stores the text that showLoading() passes on, and setTopMargin
 * shifts the overlay down inside its parent.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsabex.framework.app.fragment.BaseUIFragment;

/**
 * 页面加载时盖在内容上的视图
 */
public class LoadingView extends FrameLayout {
    /**
     * Stored by setBaseUIFragment and returned by getBaseUIFragment; the methods shown here do not
     * otherwise use it.
     */
    private BaseUIFragment<?> baseUIFragment;
    private String message = "";

    public LoadingView(Context context) {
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
        // The margin applies only when the current layout params support margins, for example
        // after the view has been added to such a parent. Otherwise the call does nothing.
        if (lp instanceof MarginLayoutParams) {
            ((MarginLayoutParams) lp).topMargin = topMargin;
            requestLayout();
        }
    }

    public void showLoading(String text) {
        setVisibility(VISIBLE);
    }

    public void showLoading() {
        // This passes the stored message, which is empty until setMessage is called.
        showLoading(message);
    }

    /**
     * 之后 showLoading() 显示的提示文字
     */
    public void setMessage(String message) {
        this.message = message;
    }

    public void show() {
        showLoading();
    }
}

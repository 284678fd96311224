/*
 * Abstract base for a page's title bar. It holds the owning fragment and an optional
 * TitleBarListener, and leaves every visual setter to subclasses. The listener is an abstract
 * class with empty default methods, so callers override only the events they need.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.action.TitleBarAction;
import com.solsabex.framework.app.fragment.bean.MenuItem;

/**
 * 页面顶部的标题栏
 */
public abstract class TitleBar extends RelativeLayout {

    /**
     * 标题栏事件; 未设置时返回键关闭页面
     */
    public static abstract class TitleBarListener {
        /**
         * 返回键被点击, 默认转给 onBackPressed
         */
        public void onBackClick(View view) {
            onBackPressed(view);
        }

        public void onBackPressed(View view) {
        }

        public void onMenuItemClick(MenuItem item) {
        }

        /**
         * Empty by default. CommonTitleBar calls it with an ACTION_BACK action before calling
         * onBackClick.
         */
        public void onTitleBarAction(TitleBarAction action) {
        }
    }

    /**
     * Stays null until setBaseUIFragment is called. Subclasses reach it through getBaseUIFragment,
     * for example to finish the page.
     */
    private BaseUIFragment<?> baseUIFragment;
    /**
     * Protected so subclasses can route clicks to it. Null means no listener, and subclasses then
     * fall back to their own default.
     */
    protected TitleBarListener titleBarListener;

    public TitleBar(Context context) {
        super(context);
    }

    public void setBaseUIFragment(BaseUIFragment<?> fragment) {
        this.baseUIFragment = fragment;
    }

    public BaseUIFragment<?> getBaseUIFragment() {
        return baseUIFragment;
    }

    public void setTitleBarListener(TitleBarListener listener) {
        this.titleBarListener = listener;
    }

    public abstract void setTitle(String title);

    public abstract void setTitleVisible(boolean visible);

    public abstract void setTitleColor(int color);

    public abstract void setTitleBgColor(int color);

    public abstract void setBackBtnVisible(boolean visible);

    public abstract void setBackBtnResource(int resId);

    public abstract void setBackButton(int resId, int leftMargin, OnClickListener listener);

    public abstract void setLeftButton(int resId, int leftMargin, OnClickListener listener);

    public abstract void setRightButton(int resId, OnClickListener listener);

    public abstract void setRightIcon(int resId, OnClickListener listener);

    public abstract void setMenu(String text, OnClickListener listener);

    public abstract TextView getMenuView();
}

/*
 * Holds one title bar action code, such as ACTION_BACK (1) or ACTION_MENU (2).
 */
package com.solsabex.framework.app.fragment.action;

/**
 * 标题栏上发生的动作
 */
public class TitleBarAction {
    public static final int ACTION_BACK = 1;
    public static final int ACTION_MENU = 2;

    public int action;

    public TitleBarAction(int action) {
        this.action = action;
    }
}

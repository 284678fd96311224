/*
 * Plain holder for a menu entry's title text and icon resource id.
 */
package com.solsabex.framework.app.fragment.bean;

/**
 * 标题栏菜单项
 */
public class MenuItem {
    public String title;
    public int iconRes;

    public MenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}

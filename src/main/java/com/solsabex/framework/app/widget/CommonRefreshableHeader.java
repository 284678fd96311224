/*
 * An AbsRefreshablePanel subclass that adds only a Context constructor.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;

/**
 * 列表头部的刷新面板
 */
public class CommonRefreshableHeader extends AbsRefreshablePanel {

    public CommonRefreshableHeader(Context context) {
        super(context);
    }
}

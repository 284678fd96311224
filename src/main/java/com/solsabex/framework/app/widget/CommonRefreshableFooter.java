/*
 * An AbsRefreshablePanel subclass that adds only a Context constructor.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;

/**
 * 列表底部的加载面板
 */
public class CommonRefreshableFooter extends AbsRefreshablePanel {

    public CommonRefreshableFooter(Context context) {
        super(context);
    }
}

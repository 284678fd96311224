package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;

/**
 * Title bar drawn over the page content, without its own background (title bar style 1).
 */
public class TransparentTitleBar extends BoxTitleBar {

    public TransparentTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after super.initView, so the transparent color replaces any background set there.
        setTitleBgColor(Color.TRANSPARENT);
    }
}

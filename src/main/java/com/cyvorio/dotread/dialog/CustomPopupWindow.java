package com.cyvorio.dotread.dialog;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that fills its given size with the content view.
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView, int width, int height, boolean focusable) {
        // Passes everything to PopupWindow and adds no behaviour of its own.
        super(contentView, width, height, focusable);
    }
}

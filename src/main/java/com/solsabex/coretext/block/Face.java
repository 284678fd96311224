package com.solsabex.coretext.block;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws an editable item (a blank) and its blinking caret.
 */
public interface Face {
    void draw(Canvas canvas, Rect bounds, Rect rect);

    void setBlinking(boolean blinking);

    void stopBlink();

    /** Shows the item as the one being edited (caret blinking) or not. */
    default void setActive(boolean active) {
        // By default, being active means only that the caret blinks. A face without a caret can
        // ignore it.
        setBlinking(active);
    }

    /** Takes up changes of the item's content or paint. */
    default void refresh() {
    }
}

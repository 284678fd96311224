package com.solsabex.coretext.callback;

import android.graphics.Rect;

/**
 * Listener of a page config: invalidation, layout and focus changes. Every method does nothing by
 * default, so listeners override only what they need.
 */
public class ChangeListener {

    /**
     * Called from Callbacks.release, after which the listener is dropped and hears nothing more.
     */
    public void onRelease() {
    }

    /**
     * A null rect means the whole page.
     */
    public void onInvalidate(Rect rect) {
    }

    public void onLayoutChanged(boolean modified) {
    }

    public void onChanged() {
    }

    public void onBoundsChanged(Rect changedRect) {
    }

    public void onActiveChanged(boolean active) {
    }
}

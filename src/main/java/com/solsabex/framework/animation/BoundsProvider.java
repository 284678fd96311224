package com.solsabex.framework.animation;

import android.graphics.Rect;

/**
 * Supplies the box an anchor view is laid out in (null while unknown).
 */
public interface BoundsProvider {
    /**
     * Callers must handle null, which means the box is not known yet.
     */
    Rect getBounds();
}

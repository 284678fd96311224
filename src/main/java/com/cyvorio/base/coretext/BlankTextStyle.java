package com.cyvorio.base.coretext;

import android.graphics.Paint;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.BlockRenderer;
import com.solsabex.coretext.block.PageItem;

/**
 * Renderer of a positioned blank whose text paint the owner may resize before each draw.
 */
public class BlankTextStyle extends BlockRenderer {

    /**
     * The item is passed through unchanged; the paint this renderer exposes is the one the owner
     * may resize.
     */
    public BlankTextStyle(PageConfig config, PageItem item) {
        super(config, item);
    }

    /**
     * After changing this paint's size, call refresh before the next draw so the metrics match it.
     */
    public Paint getPaint() {
        return getTextPaint();
    }

    /** Takes up changes made to the paint. */
    public void refresh() {
        updateMetrics();
    }
}

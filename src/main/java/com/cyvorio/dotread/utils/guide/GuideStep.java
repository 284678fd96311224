package com.cyvorio.dotread.utils.guide;

import android.view.LayoutInflater;
import android.view.View;

/**
 * One page of a first-run guide: the bubble view and where it sits relative to the highlighted
 * target. Offsets are in px from the target's bottom-left corner.
 */
public abstract class GuideStep {

    public abstract View createView(LayoutInflater inflater);

    /**
     * Extra space in px around the target inside the highlight.
     */
    public abstract int getHighlightPadding();

    /**
     * Size hint of the highlight in dp.
     */
    public abstract int getHighlightSize();

    /**
     * The default 0 keeps the bubble flush with the hole's left edge.
     */
    public int getOffsetX() {
        return 0;
    }

    /**
     * This is added to the builder's offsetY, measured down from the padded hole's bottom edge.
     */
    public abstract int getOffsetY();
}

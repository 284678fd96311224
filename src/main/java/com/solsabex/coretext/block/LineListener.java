package com.solsabex.coretext.block;

import com.solsabex.coretext.PageConfig;

/**
 * Owner of table cells: gives them its page config and is told when a cell changed.
 */
public interface LineListener {
    /**
     * Cells get their page config from this owner.
     */
    PageConfig getPageConfig();

    void onBoundsChanged();

    void onActiveChanged();

    /** A cell grew; the rows must be laid out again. */
    void requestLayout();
}

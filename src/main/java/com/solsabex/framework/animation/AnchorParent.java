package com.solsabex.framework.animation;

/**
 * An anchor view that shifts its children's touch areas by a scroll offset.
 */
public interface AnchorParent {
    /**
     * Horizontal offset applied to the children's touch areas.
     */
    int getOffsetX();

    int getOffsetY();
}

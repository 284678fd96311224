package com.solsabex.coretext.block;

/**
 * Horizontal alignment of the lines of a paragraph.
 */
public enum Alignment {
    /**
     * Not PageConfig.Alignment, which places blocks vertically within a line.
     */
    LEFT, CENTER, RIGHT
}

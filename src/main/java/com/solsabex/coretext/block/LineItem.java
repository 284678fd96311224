package com.solsabex.coretext.block;

import com.solsabex.coretext.PageConfig;

import java.util.List;

/**
 * One laid-out line: the blocks placed on it, aligned by the paragraph style, as tall as its
 * tallest block. The last line of a paragraph keeps the paragraph's space below it.
 */
public class LineItem extends Block<Block> {
    private final Style style;
    private boolean paragraphStart = false;
    private boolean paragraphEnd = false;
    private boolean aligned = false;

    public LineItem(PageConfig pageConfig, Style style) {
        super(pageConfig, "");
        this.style = style;
        setMargins(0, 0, 0, 0);
    }

    public Style getStyle() {
        return style;
    }

    public void setParagraphStart(boolean paragraphStart) {
        this.paragraphStart = paragraphStart;
    }

    public boolean isParagraphStart() {
        return paragraphStart;
    }

    /** The end of a paragraph adds the paragraph's space below the line. */
    public void setParagraphEnd(boolean paragraphEnd) {
        this.paragraphEnd = paragraphEnd;
        // Without a style the space is 0, and clearing the flag removes the space again.
        int space = paragraphEnd && style != null ? style.getMarginBottom() : 0;
        setMargins(getMarginLeft(), getMarginTop(), getMarginRight(), space);
    }

    public boolean isParagraphEnd() {
        return paragraphEnd;
    }

    /** Right edge of the last block; lines start at the page's left edge. */
    @Override
    public int getContentWidth() {
        int right = 0;
        List<Block> children = getChildren();
        if (children == null || children.isEmpty()) {
            return 0;
        }
        for (Block child : children) {
            // For a TextBlock, getPaddingY is its right padding, so the line's width includes it.
            right = Math.max(right, child.getLeft() + child.getTotalWidth() + child.getPaddingY());
        }
        return right;
    }

    @Override
    public int getContentHeight() {
        int height = 0;
        List<Block> children = getChildren();
        if (children != null) {
            for (Block child : children) {
                height = Math.max(height, child.getTotalHeight());
            }
        }
        return height;
    }

    /**
     * Extra room a text block asks for above the page's line spacing (e.g. poems).
     */
    private int getExtraSpacing() {
        int extra = 0;
        List<Block> children = getChildren();
        if (children != null) {
            for (Block child : children) {
                if (child instanceof TextBlock) {
                    // Only room above the page's line space counts, and extra starts at 0, so it
                    // is never negative; spacing 12 on a page spacing of 8 adds 4.
                    extra = Math.max(extra, ((TextBlock) child).getLineSpacing() - getPageContext().getLineSpace());
                }
            }
        }
        return extra;
    }

    @Override
    public int getTotalHeight() {
        return super.getTotalHeight() + getExtraSpacing();
    }

    /** Height the line takes on the page. */
    public int getLayoutHeight() {
        return getTotalHeight();
    }

    /**
     * Places the line at y: its blocks get the line's top and height, and are shifted right when
     * the paragraph is centred or right-aligned.
     */
    public void setOffsetY(int offsetY) {
        setTop(offsetY);
        // The tallest block, without the extra spacing; every block on the line gets this height.
        int height = getContentHeight();
        setHeight(height);
        List<Block> children = getChildren();
        if (children == null) {
            return;
        }
        int shift = 0;
        // Blocks keep their shifted left, so the shift is applied only once; laying the line out
        // again must not move the blocks right a second time.
        if (!aligned && style != null) {
            // Page width 300 and content 200 leave 100 free: centre shifts by 50, right shifts by
            // 100. A line as wide as the page or wider is not shifted.
            int free = getPageContext().getPageWidth() - getContentWidth();
            if (free > 0) {
                if (style.getAlignment() == Alignment.CENTER) {
                    shift = free / 2;
                } else if (style.getAlignment() == Alignment.RIGHT) {
                    shift = free;
                }
            }
        }
        aligned = true;
        for (Block child : children) {
            child.setTop(offsetY + getMarginTop());
            child.setHeight(height);
            child.setLeft(child.getLeft() + shift);
        }
    }
}

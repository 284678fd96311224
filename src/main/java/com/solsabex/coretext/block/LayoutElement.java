package com.solsabex.coretext.block;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.solsabex.coretext.PageConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * A laid-out page: its lines from top to bottom, drawn with the page's margins and padding.
 */
public class LayoutElement extends Block<LineItem> {
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private Rect blockRect = new Rect();

    public LayoutElement(PageConfig pageConfig) {
        super(pageConfig, "");
        setMargins(0, 0, 0, 0);
    }

    public void addLine(LineItem line) {
        addChild(line);
    }

    /** All blocks of all lines, in reading order. */
    public List<Block> getBlocks() {
        // Lines come in order and each line's blocks in order, so the list follows reading order;
        // a line without children adds nothing, and an empty page gives an empty list.
        List<Block> blocks = new ArrayList<>();
        List<LineItem> lines = getChildren();
        if (lines != null) {
            for (LineItem line : lines) {
                if (line.getChildren() != null) {
                    blocks.addAll(line.getChildren());
                }
            }
        }
        return blocks;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    @Override
    public int getContentWidth() {
        int width = 0;
        List<LineItem> lines = getChildren();
        if (lines != null) {
            for (LineItem line : lines) {
                width = Math.max(width, line.getContentWidth());
            }
        }
        // The widest line plus horizontal padding; an empty page is only its padding, e.g. padding
        // 10 and 10 gives 20.
        return width + paddingLeft + paddingRight;
    }

    @Override
    public int getContentHeight() {
        int bottom = 0;
        List<LineItem> lines = getChildren();
        if (lines != null) {
            for (LineItem line : lines) {
                // Uses the lowest line bottom, not a sum, so the line tops must already be set; a
                // line at top 40 with total height 30 gives 70 before padding.
                bottom = Math.max(bottom, line.getTop() + line.getTotalHeight());
            }
        }
        return bottom + paddingTop + paddingBottom;
    }

    /** The page is as high as its lines. */
    @Override
    public int getHeight() {
        return getTotalHeight();
    }

    /** Height of the laid-out text. */
    public int getLineHeight() {
        return getContentHeight();
    }

    /** Rectangle of the page's content, from its top-left corner. */
    public Rect getBlockRect() {
        // The same Rect is reused and overwritten on every call, so callers that keep it must copy
        // it.
        blockRect.set(0, 0, getContentWidth(), getContentHeight());
        return blockRect;
    }

    /**
     * Draws every block of every line, with the page's top-left corner at the canvas origin.
     */
    public void draw(Canvas canvas) {
        canvas.save();
        // Blocks use coordinates inside the content box; save and restore keep this translation
        // from leaking to the caller.
        canvas.translate(getMarginLeft() + paddingLeft, getMarginTop() + paddingTop);
        List<Block> blocks = getBlocks();
        for (int i = 0; i < blocks.size(); i++) {
            // drawDebug is where a block draws itself, so this call paints the text.
            blocks.get(i).drawDebug(canvas);
        }
        canvas.restore();
    }

    @Override
    public void drawDebug(Canvas canvas) {
        draw(canvas);
    }

    @Override
    public void onLayout() {
        List<Block> blocks = getBlocks();
        for (int i = 0; i < blocks.size(); i++) {
            // Lays out the blocks, not the lines themselves.
            blocks.get(i).onLayout();
        }
    }

    /** Redraws the page. */
    public void refresh() {
        invalidateContent();
    }

    /** Tells the page's owner that the page changed (e.g. colours), so it measures and redraws. */
    public void requestLayout() {
        // Without a page config there is no one to tell, so nothing happens.
        if (getPageContext() != null) {
            getPageContext().getCallbacks().notifyChanged();
        }
    }
}

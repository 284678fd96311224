package com.solsabex.coretext.block;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.solsabex.coretext.PageConfig;

/**
 * A block with its own size (images, blanks, whole-width widgets). One as wide as the page takes
 * a line of its own; smaller ones flow with the text.
 */
public abstract class FloatItem extends Block {

    /** How the block sits among the lines. */
    public enum FloatStyle {
        Style_NORMAL, Style_MONOPOLY
    }

    private int width = 0;
    private int maxHeight = 0;
    private Rect blockRect = new Rect();

    public FloatItem(PageConfig pageConfig, String content) {
        super(pageConfig, content);
    }

    public PageConfig getPageConfig() {
        return getPageContext();
    }

    public PageConfig getTextEnv() {
        return getPageContext();
    }

    /** Width of the page without this block's margins. */
    public int getAvailableWidth() {
        return getPageContext().getPageWidth() - getMarginLeft() - getMarginRight();
    }

    /** Fixed content width; 0 means the available width. */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public int getContentWidth() {
        // 0 means the available width. Example: page 1000 with margins 20 and 20 gives 960.
        return width > 0 ? width : getAvailableWidth();
    }

    @Override
    public int getContentHeight() {
        return maxHeight;
    }

    public int getLineHeight() {
        return getContentHeight();
    }

    public int getPaddingLeft() {
        return getPaddingX();
    }

    public int getPaddingRight() {
        return getPaddingY();
    }

    public FloatStyle getFloatStyle() {
        // A block at least as wide as the page gets MONOPOLY, a line of its own.
        return getTotalWidth() >= getPageContext().getPageWidth() ? FloatStyle.Style_MONOPOLY : FloatStyle.Style_NORMAL;
    }

    /** The content rectangle in page coordinates. */
    public Rect getBlockRect() {
        // One Rect is reused for every call. Copy it to keep its value past the next call.
        blockRect.set(getLabelRect());
        return blockRect;
    }

    /** The paragraph style the block sits in. */
    public void setStyle(Style style) {
    }

    @Override
    public void setTouchListener(Style listener) {
        // The style passed as touch listener is also taken as the paragraph style.
        super.setTouchListener(listener);
        setStyle(listener);
    }

    @Override
    public void onLayout() {
        // The hook runs only after the base layout step.
        super.onLayout();
        onLayoutChanged();
    }

    /** The page was laid out again. */
    public void onLayoutChanged() {
    }

    /**
     * A touch inside the block, with coordinates relative to its content rectangle. Returns
     * whether the block used it.
     */
    public boolean onTouchEvent(int action, float x, float y) {
        return false;
    }

    public void draw(Canvas canvas) {
    }

    @Override
    public void drawDebug(Canvas canvas) {
        super.drawDebug(canvas);
        draw(canvas);
    }

    public void requestRender() {
        invalidateContent();
    }

    public void requestRedraw() {
        invalidateContent();
    }

    /** Asks the page to lay itself out again (e.g. after the block changed its size). */
    public void requestRelayout() {
        // Without a page config this does nothing.
        if (getPageContext() != null) {
            // A layout change reported to a CYSinglePageView rebuilds the whole page, not just
            // this block.
            getPageContext().getCallbacks().notifyLayoutChanged(true);
        }
    }
}

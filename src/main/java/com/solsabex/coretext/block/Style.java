package com.solsabex.coretext.block;

import com.solsabex.coretext.PageConfig;

/**
 * Style of a span or paragraph opened by a start tag: text size and colour, alignment and the
 * space below the paragraph. Values not set are taken from the enclosing style.
 */
public class Style {
    private final PageConfig pageConfig;
    private final String tagName;
    private String styleName;
    private boolean styleEnabled = true;
    /**
     * Any size that is not positive counts as unset, and the value is then inherited.
     */
    private int textSize = -1;
    /**
     * Boxed, so null can mean unset, because every int is a valid colour.
     */
    private Integer textColor;
    private Alignment alignment;
    private int marginBottom = -1;
    private Style parent;

    public Style(PageConfig pageConfig, String tagName) {
        this.pageConfig = pageConfig;
        this.tagName = tagName;
    }

    public String getTagName() {
        return tagName;
    }

    /** Name given by the "style" attribute (e.g. "math_text"). */
    public void setStyle(String styleName) {
        this.styleName = styleName;
    }

    public String getStyleName() {
        return styleName;
    }

    public String getName() {
        return getStyleName();
    }

    /** A paragraph style (true) starts and ends whole lines; a span style (false) does not. */
    public void setStyleEnabled(boolean enabled) {
        this.styleEnabled = enabled;
    }

    public boolean isBlockStyle() {
        return styleEnabled;
    }

    void setParent(Style parent) {
        // A style cannot be its own parent, which would make the inherited lookups recurse
        // forever; only this direct self-reference is dropped.
        this.parent = parent != this ? parent : null;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Text size in pixels; the page's size when neither this nor an enclosing style sets one. */
    public int getTextSize() {
        if (textSize > 0) {
            return textSize;
        }
        if (parent != null) {
            return parent.getTextSize();
        }
        // The page's text size, truncated to whole pixels.
        return (int) pageConfig.getTextSize();
    }

    public boolean hasTextSize() {
        return textSize > 0 || (parent != null && parent.hasTextSize());
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setColor(int color) {
        setTextColor(color);
    }

    public boolean hasTextColor() {
        return textColor != null || (parent != null && parent.hasTextColor());
    }

    public int getTextColor() {
        if (textColor != null) {
            return textColor;
        }
        if (parent != null) {
            return parent.getTextColor();
        }
        return pageConfig.getTextColor();
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    public void setAlign(Alignment alignment) {
        setAlignment(alignment);
    }

    public Alignment getAlignment() {
        if (alignment != null) {
            return alignment;
        }
        // With no style in the chain setting it, text is left-aligned.
        return parent != null ? parent.getAlignment() : Alignment.LEFT;
    }

    /** Space below the last line of the paragraph. */
    public void setMarginBottom(int margin) {
        this.marginBottom = margin;
    }

    public void setSpacing(int spacing) {
        setMarginBottom(spacing);
    }

    public void setMargin(int margin) {
        setMarginBottom(margin);
    }

    public int getMarginBottom() {
        // Unset (-1) and zero both give no space.
        return marginBottom > 0 ? marginBottom : 0;
    }

    /** Spans named "under_line" underline their text. */
    public boolean isUnderline() {
        // An underlining style also underlines the spans nested in it.
        return "under_line".equals(styleName) || (parent != null && parent.isUnderline());
    }
}

/*
 * Setters return PageBuilder instead of PageConfig, so chained calls keep the builder type and can
 * reach resetStyle; each one only calls PageConfig's setter. Size, width and factory setters mark
 * the config dirty there, while colour and editable do not.
 */
package com.solsabex.coretext;

import android.content.Context;

import com.solsabex.coretext.parse.TextSource;

/**
 * Page config used to build one page of text; its setters return the builder for chaining.
 */
public class PageBuilder extends PageConfig {

    public PageBuilder(Context context) {
        super(context);
    }

    @Override
    public PageBuilder setTextSize(float size) {
        super.setTextSize(size);
        return this;
    }

    @Override
    public PageBuilder setFontSize(float size) {
        super.setFontSize(size);
        return this;
    }

    @Override
    public PageBuilder setTextColor(int color) {
        super.setTextColor(color);
        return this;
    }

    @Override
    public PageBuilder setEditable(boolean editable) {
        super.setEditable(editable);
        return this;
    }

    @Override
    public PageBuilder setPageWidth(int width) {
        super.setPageWidth(width);
        return this;
    }

    @Override
    public PageBuilder setTextFactory(TextSource source) {
        super.setTextFactory(source);
        return this;
    }

    @Override
    public PageBuilder setBlockFactory(TextSource source) {
        super.setBlockFactory(source);
        return this;
    }

    /** Back to the page's default text size and colour. */
    public PageBuilder resetStyle() {
        // A fresh PageConfig is made only to read its default text size and colour.
        PageConfig defaults = new PageConfig(getContext());
        // The size change marks the config dirty, so the next build lays the page out again; the
        // colour only updates the paint.
        super.setTextSize(defaults.getTextSize());
        super.setTextColor(defaults.getTextColor());
        return this;
    }
}

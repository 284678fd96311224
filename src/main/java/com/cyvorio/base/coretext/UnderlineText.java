/*
 * A start tag whose Style is built on the first createStyledSpan call with the "under_line" style
 * name and styleEnabled set to false, then returned unchanged on every later call.
 */
package com.cyvorio.base.coretext;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.StartTag;
import com.solsabex.coretext.block.Style;

/**
 * 使用下划线样式的标签
 */
public class UnderlineText extends StartTag {

    private Style style;

    public UnderlineText(PageConfig pageConfig,
                         String source) {
        super(pageConfig, source);
    }

    @Override
    public Style createStyledSpan() {
        if (style == null) {
            style = new Style(getPageConfig(), getTagName());
            style.setStyleEnabled(false);
            style.setStyle("under_line");
        }
        return style;
    }
}

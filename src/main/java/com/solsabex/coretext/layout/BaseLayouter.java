package com.solsabex.coretext.layout;

import com.solsabex.coretext.PageConfig;

/**
 * Base of the layouters: holds the page config the blocks are laid out for.
 */
public abstract class BaseLayouter {
    /**
     * Fixed at construction, so a layouter serves one page config only.
     */
    private final PageConfig pageConfig;

    public BaseLayouter(PageConfig pageConfig) {
        this.pageConfig = pageConfig;
    }

    public PageConfig getPageConfig() {
        return pageConfig;
    }
}

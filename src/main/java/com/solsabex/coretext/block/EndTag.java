package com.solsabex.coretext.block;

import com.solsabex.coretext.PageConfig;

/**
 * Tag that closes the span or paragraph opened by the last start tag. It takes no room.
 */
public class EndTag extends Block {

    public EndTag(PageConfig pageConfig, String source) {
        super(pageConfig, source);
        // Margins are zeroed too, so the tag adds nothing to a line's width or height.
        setMargins(0, 0, 0, 0);
    }

    @Override
    public int getContentWidth() {
        return 0;
    }

    @Override
    public int getContentHeight() {
        return 0;
    }
}

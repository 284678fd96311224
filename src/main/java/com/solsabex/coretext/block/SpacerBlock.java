/*
 * Placeholder with zero content size that occupies only its margins, by default one UNIT of bottom
 * margin, and draws nothing, not even debug outlines.
 */
package com.solsabex.coretext.block;

import android.graphics.Canvas;

import com.solsabex.coretext.PageConfig;

/**
 * A spacer block is just an empty placeholder.
 */
public class SpacerBlock extends Block {

	public SpacerBlock(PageConfig pageContext, String content) {
		super(pageContext, content);
	}

	@Override
    public int getContentWidth() {
        return 0;
    }
	
	@Override
    public int getContentHeight() {
        return 0;
    }

	@Override
	public void drawDebug(Canvas canvas) {
	}
}

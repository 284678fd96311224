/*
 * Guide step for the third add-book tip. It has the same padding and size as the other steps,
 * overrides only the Y offset (60 dp) and keeps the inherited X offset.
 */
package com.cyvorio.dotread.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.utils.guide.GuideStep;

public class AddBookStepThreeGuide extends GuideStep {
    @Override
    public int getHighlightPadding() {
        return 5;
    }

    @Override
    public int getHighlightSize() {
        return 80;
    }

    @Override
    public View createView(LayoutInflater inflater) {
        // Inflated with no parent, so the caller attaches the view.
        View v = inflater.inflate(R.layout.layout_guide_add_book_step_three, null);
        return v;
    }

    @Override
    public int getOffsetY() {
        // Converted from dp to pixels on each call, so the offset scales with screen density.
        return DensityUtils.dpToPx(60);
    }
}

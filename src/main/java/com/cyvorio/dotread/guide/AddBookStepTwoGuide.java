/*
 * Guide step for the second add-book tip. It matches step one except for a Y offset of 65 dp
 * instead of 60; the X offset stays at 75 dp.
 */
package com.cyvorio.dotread.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.utils.guide.GuideStep;

public class AddBookStepTwoGuide extends GuideStep {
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
        View v = inflater.inflate(R.layout.layout_guide_add_book_step_two, null);
        return v;
    }

    @Override
    public int getOffsetX() {
        // Converted from dp to pixels on each call, so the offset scales with screen density.
        return DensityUtils.dpToPx(75);
    }

    @Override
    public int getOffsetY() {
        return DensityUtils.dpToPx(65);
    }
}

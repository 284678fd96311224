/*
 * Guide step for the first add-book tip. It inflates its own layout and places it using fixed
 * values: a highlight padding of 5, a highlight size of 80, and offsets of 75 dp on X and 60 dp on
 * Y.
 */
package com.cyvorio.dotread.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.utils.guide.GuideStep;

public class AddBookStepOneGuide extends GuideStep {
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
        View v = inflater.inflate(R.layout.layout_guide_add_book_step_one, null);
        return v;
    }

    @Override
    public int getOffsetX() {
        // Converted from dp to pixels on each call, so the offset scales with screen density.
        return DensityUtils.dpToPx(75);
    }

    @Override
    public int getOffsetY() {
        return DensityUtils.dpToPx(60);
    }
}

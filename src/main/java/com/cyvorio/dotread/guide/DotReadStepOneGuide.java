/*
 * Guide step for the first dot-read tip, with a highlight padding of 5 and a highlight size of 80.
 * Its tip is offset 93 dp on X and 60 dp on Y.
 */
package com.cyvorio.dotread.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.utils.guide.GuideStep;

public class DotReadStepOneGuide extends GuideStep {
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
        View v = inflater.inflate(R.layout.layout_guide_dot_read_step_one, null);
        return v;
    }

    @Override
    public int getOffsetY() {
        // Both offsets are converted from dp to pixels on each call, so they scale with screen
        // density.
        return DensityUtils.dpToPx(60);
    }

    @Override
    public int getOffsetX() {
        return DensityUtils.dpToPx(93);
    }
}

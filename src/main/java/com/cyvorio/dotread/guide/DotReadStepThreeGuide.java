/*
 * Guide step for the third dot-read tip. It uses a negative X offset of 70 dp and a Y offset of 78
 * dp, with the same padding and size as the other steps.
 */
package com.cyvorio.dotread.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.utils.guide.GuideStep;

public class DotReadStepThreeGuide extends GuideStep {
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
        View v = inflater.inflate(R.layout.layout_guide_dot_read_step_three, null);
        return v;
    }

    @Override
    public int getOffsetX() {
        // The sign is applied after conversion, so -dpToPx(70) is the negative of the pixel value
        // for 70 dp.
        return -DensityUtils.dpToPx(70);
    }

    @Override
    public int getOffsetY() {
        // Converted from dp to pixels on each call, so the offset scales with screen density.
        return DensityUtils.dpToPx(78);
    }
}

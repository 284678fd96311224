/*
 * Guide step for the my-dot-read tip. It keeps the shared padding and size, leaves the X offset
 * inherited, and is the only step with a negative Y offset.
 */
package com.cyvorio.dotread.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.dotread.R;
import com.cyvorio.dotread.utils.guide.GuideStep;

public class MyDotReadGuide extends GuideStep {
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
        View v = inflater.inflate(R.layout.layout_guide_my_dot_read, null);
        return v;
    }

    @Override
    public int getOffsetY() {
        // Here the negative value is passed into dpToPx rather than negated afterwards. The result
        // is -50 dp in pixels, opposite in sign to the Y offsets of every other step.
        return DensityUtils.dpToPx(-50);
    }
}

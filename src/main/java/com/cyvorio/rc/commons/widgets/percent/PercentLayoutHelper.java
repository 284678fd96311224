package com.cyvorio.rc.commons.widgets.percent;

import android.view.View;
import android.view.ViewGroup;

/**
 * Applies percent sizes and margins (fractions of the parent, 0..1) to children before they are
 * measured; a negative value means "not set".
 */
public class PercentLayoutHelper {

    public PercentLayoutHelper() {
    }

    /**
     * Sets each child's size and margins from its PercentLayoutInfo, for a parent of the given
     * content size in px.
     */
    public void adjustChildren(ViewGroup host, int width, int height) {
        // Runs before measuring, so measure uses the sizes written into the layout params here.
        for (int i = 0; i < host.getChildCount(); i++) {
            View child = host.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children with any other params type are skipped.
            if (lp instanceof PercentRelativeLayout.LayoutParams) {
                PercentLayoutInfo info = ((PercentRelativeLayout.LayoutParams) lp).percentLayoutInfo;
                if (info != null) {
                    info.apply((PercentRelativeLayout.LayoutParams) lp, width, height);
                }
            }
        }
    }

    /**
     * Percent values of one child.
     */
    public static class PercentLayoutInfo {
        public float widthPercent = -1f;
        public float heightPercent = -1f;
        public float leftMarginPercent = -1f;
        public float topMarginPercent = -1f;
        public float bottomMarginPercent = -1f;

        public PercentLayoutInfo() {
        }

        void apply(ViewGroup.MarginLayoutParams params, int width, int height) {
            // Only negative means "not set", so those params stay as they are. A value of 0 is
            // real and gives size 0.
            if (widthPercent >= 0) {
                // The cast truncates: width 355 at 0.5 gives 177.
                params.width = (int) (width * widthPercent);
            }
            if (heightPercent >= 0) {
                params.height = (int) (height * heightPercent);
            }
            // Horizontal margins are fractions of the width, vertical ones of the height.
            if (leftMarginPercent >= 0) {
                params.leftMargin = (int) (width * leftMarginPercent);
            }
            if (topMarginPercent >= 0) {
                params.topMargin = (int) (height * topMarginPercent);
            }
            if (bottomMarginPercent >= 0) {
                params.bottomMargin = (int) (height * bottomMarginPercent);
            }
        }
    }
}

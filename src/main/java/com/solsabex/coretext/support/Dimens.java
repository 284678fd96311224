package com.solsabex.coretext.support;

import android.content.res.Resources;

/**
 * Pixel sizes of one density-independent unit, read once from the system display metrics. The
 * callers use several names for the same unit.
 */
public class Dimens {
    /** Display density, e.g. 2.0 on an xhdpi screen. */
    private static final float SCALE = Resources.getSystem().getDisplayMetrics().density;

    /** Pixels of one dp, rounded and at least 1. */
    public static final int DP = Math.max(1, Math.round(SCALE));
    /**
     * All these names hold the DP value; e.g. density 1.5 rounds to 2 pixels, and 0.75 rounds to
     * 1.
     */
    public static final int dp = DP;
    public static final int unit = DP;
    public static final int UNIT = DP;
    public static final int ONE_DP = DP;
    public static final int dpUnit = DP;
    public static final int DENSITY = DP;
    public static final int BASE_UNIT = DP;
    public static final int baseSize = DP;
}

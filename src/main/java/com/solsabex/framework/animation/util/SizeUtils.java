package com.solsabex.framework.animation.util;

import android.content.Context;

import com.solsabex.framework.utils.DensityUtils;

/**
 * dp to pixel conversion for animation code; same as DensityUtils.dip2px.
 */
public class SizeUtils {
    public static int dip2px(Context context, float dp) {
        // Delegates, so animation code and DensityUtils always convert dp the same way.
        return DensityUtils.dip2px(context, dp);
    }
}

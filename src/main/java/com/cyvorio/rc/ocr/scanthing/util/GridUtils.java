package com.cyvorio.rc.ocr.scanthing.util;

import android.content.Context;

/**
 * Grid helpers for the album.
 */
public class GridUtils {

    /**
     * How many columns of about columnWidth px fit across the screen, at least 1; e.g. a 1080 px
     * screen and 260 px columns give 4.
     */
    public static int getSpanCount(Context context, int columnWidth) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Rounds to the nearest count, e.g. 1080 / 260 = 4.15 gives 4. A screen narrower than half
        // a column rounds to 0, which the next line raises to 1.
        int count = Math.round(screenWidth / (float) columnWidth);
        return Math.max(count, 1);
    }
}

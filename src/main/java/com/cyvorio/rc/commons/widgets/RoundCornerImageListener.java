package com.cyvorio.rc.commons.widgets;

import android.widget.ImageView;

/**
 * Shows a loaded image with all four corners rounded by radius px.
 */
public class RoundCornerImageListener extends RoundedImageDisplayer {

    public RoundCornerImageListener(ImageView imageView, int radius) {
        // Every instance passes the same 0 and false; only the radius varies.
        super(imageView, radius, radius, 0, false);
    }
}

package com.solsabex.framework.utils;

import android.widget.ImageView;

/**
 * Shows a URL's image in a view; same as ImageHelper.displayImage.
 */
public class ImageFetcher {
    private static ImageFetcher instance = new ImageFetcher();

    public static ImageFetcher getInstance() {
        return instance;
    }

    /**
     * @param radius corner radius in pixels, 0 for none
     */
    public void displayImage(String url, ImageView view, int radius) {
        ImageHelper.getInstance().displayImage(url, view, radius);
    }
}

package com.solsabex.framework.imageloader.core;

/**
 * What a target is told about the load that produced its bitmap: the image URL.
 */
public class ImageRequest {
    private final String url;

    public ImageRequest(String url) {
        // The same string the load was started with.
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

package com.solsabex.framework.imageloader.core;

/**
 * Plain holder of a width and height; no setters, so both stay at zero unless set elsewhere.
 */
public class ImageSize {
	private int width;
	private int height;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

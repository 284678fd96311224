package com.solsabex.framework.imageloader.core;

/**
 * Plain holder of a width and height, fixed when it is made.
 */
public class ImageSize {
	private int width;
	private int height;

	public ImageSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}

/*
 * Serializable rectangle with label, text and media fields; its edges are multiplied by a scale
 * and truncated to int.
 */
package com.cyvorio.rc.commons.question;

import java.io.Serializable;

public class ScreenRect implements Serializable, Cloneable {

	public int index;
	public float left;
	public float top;
	public float right;
	public float bottom;
	public String name;
	public String text;
	public String imageUrl;
	public String audioUrl;
	public boolean visible;

	public ScreenRect() {

	}

	/**
	 * For left 0.25, right 0.75 and scale 1000, this gives 500.
	 */
	public int scaledWidth(float scale) {
		return (int) ((this.right - this.left) * scale);
	}

	public int scaledHeight(float scale) {
		return (int) ((this.bottom - this.top) * scale);
	}

	public int scaledLeft(float scale) {
		return (int) (this.left * scale);
	}

	public int scaledTop(float scale) {
		return (int) (this.top * scale);
	}

	/**
	 * Measures left from the opposite side: left 0.25 with scale 800 gives 600.
	 */
	public int scaledInvertedLeft(float scale) {
		return (int) ((1.0 - this.left) * scale);
	}

	@Override
	public Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
}

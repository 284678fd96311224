/*
 * Declares the enabled, bounds, selection, active and focus queries and setters that a page
 * element exposes.
 */
package com.solsabex.coretext.block;

import android.graphics.Rect;

public interface Bounded {
	boolean isEnabled();
	Rect getBounds();
	boolean isSelected();
	void setActive(boolean active);
	void setFocused(boolean focused);
}

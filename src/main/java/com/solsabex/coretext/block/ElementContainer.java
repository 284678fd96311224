/*
 * Lets callers reach an element's child page items by first child, by index, by point, or as a
 * full list.
 */
package com.solsabex.coretext.block;

import java.util.List;

public interface ElementContainer {
	PageItem getFirstChild();
	List<PageItem> getChildren();
	PageItem findChildAt(float x, float y);
	PageItem getChildAt(int i);
}

package com.solsabex.coretext.block;

/**
 * Something with bounds that sits at one page index and can be labelled, selected and focused.
 */
public interface PageItem extends Bounded {
	int getPageIndex();
	String getLabel();
	boolean isCurrent();
	boolean isFocusable();
	String getDescription();

	/** Whether the item takes the focus (can be typed into). */
	default void setFocusable(boolean focusable) {
		setFocused(focusable);
	}
}

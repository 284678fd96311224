/*
 * Fixed-width, one-line slot tied to a page index and drawn by a BlockRenderer. Its label, current
 * flag and color come from the page config's FormulaInfo for that index, and setPageText writes
 * text back there. Selection is global: setActive stores the index in the static
 * CYPageView.focusIndex and isSelected compares against it. Every PageBlock with that index
 * therefore reports selected.
 */
package com.solsabex.coretext.block;

import android.graphics.Canvas;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;

public class PageBlock extends FloatItem implements PageItem {
	private Face renderer;
	private int pageIndex = 0;
	private boolean selected = false;

	public PageBlock(PageConfig pageContext, String content) {
		super(pageContext, content);
		setup();
	}

	private void setup() {
		setWidth(Dimens.UNIT * 80);
		// Height is one text line of the page's text paint.
		setMaxHeight(measureHeight(getPageContext().getTextPaint()));
		setFocused(true);
		// createRenderer runs from the constructor, so an override runs before its subclass's own
		// field initializers.
		renderer = createRenderer(getPageContext(), this);
	}
	
	protected BlockRenderer createRenderer(PageConfig pageContext, PageItem item) {
	    return new BlockRenderer(pageContext, item);
	}

	@Override
	public void drawDebug(Canvas canvas) {
		super.drawDebug(canvas);

		if (renderer != null) {
			renderer.draw(canvas, getBounds(), getLabelRect());
		}
	}

	public Face getRenderer() {
		return renderer;
	}

	@Override
	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int index) {
		pageIndex = index;
	}

	@Override
	public String getLabel() {
		FormulaInfo formulaInfo = getPageContext().getFormulaInfo(
				getPageIndex());
		return formulaInfo == null ? null : formulaInfo.getLabel();
	}

	public void setPageText(String text) {
	    getPageContext().setFormulaText(getPageIndex(), text);
		invalidateContent();
	}

	@Override
	public boolean isCurrent() {
		FormulaInfo formulaInfo = getPageContext().getFormulaInfo(
				getPageIndex());
		return formulaInfo == null ? false : formulaInfo.isCurrent();
	}

	@Override
	public boolean isFocusable() {
		return selected;
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void setActive(boolean selected) {
		super.setActive(selected);
		// Deselecting leaves focusIndex unchanged and only stops the blink.
		if (selected) {
		    CYPageView.focusIndex = getPageIndex();
		}

		if (renderer != null) {
			renderer.setBlinking(selected);
		}
		
		invalidateBody();
	}

	@Override
	public boolean isSelected() {
		return CYPageView.focusIndex == getPageIndex();
	}

	@Override
	public void setFocused(boolean selected) {
		// Sets both the base flag read by isEnabled and the selected flag read by isFocusable.
		super.setFocused(selected);
		setSelected(selected);
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled();
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public void onStop() {
		super.onStop();

		if (renderer != null) {
			renderer.stopBlink();
		}
	}
}

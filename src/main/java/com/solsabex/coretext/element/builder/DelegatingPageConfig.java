/*
 * Wraps another PageConfig so that a caller can override some layout values locally while reading
 * the rest live from the wrapped config. Each overridable getter returns the wrapped value until
 * its matching setter has been called on this object. After that, it returns this object's own
 * copy. Title, text source, lock state and formula infos are read from the wrapped config, and
 * setting the title, text source or read-only state, or calling invalidateAll, throws
 * UnsupportedEditException. Entry labels are written to both configs, while reset runs on only one
 * of them.
 */
package com.solsabex.coretext.element.builder;

import android.graphics.Paint;
import android.util.SparseArray;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.callback.Callbacks;
import com.solsabex.coretext.parse.TextSource;
import com.solsabex.coretext.support.FormulaInfo;
import com.solsabex.coretext.support.UnsupportedEditException;

public class DelegatingPageConfig extends PageConfig {

	/**
	 * Null only while the constructor runs, since it is assigned once there and nowhere else.
	 */
	private PageConfig base;
	/**
	 * A flag that its setter turns on is never cleared, so once a value is overridden its getter
	 * stops following the wrapped config.
	 */
	private boolean indexOverridden = false;
	private boolean scaleOverridden = false;
	private boolean marginTopOverridden = false;
	private boolean paintOverridden = false;
	private boolean marginBottomOverridden = false;
	private boolean marginLeftOverridden = false;
	private boolean marginRightOverridden = false;
	private boolean paramsOverridden = false;
	private boolean dirtyOverridden = false;

	public DelegatingPageConfig(PageConfig pc) {
		super(pc.getContext());
		// Runs before base is assigned, so getPaint() here returns this object's own Paint, and
		// Paint.set copies the wrapped config's paint settings into it.
		getPaint().set(pc.getPaint());
		base = pc;
	}

	@Override
	public int getPageIndex() {
		// When base is null, every getter that checks base == null returns this config's own
		// value.
		return indexOverridden || base == null ? super.getPageIndex() : base
				.getPageIndex();
	}

	@Override
	public PageConfig setPageIndex(int index) {
		indexOverridden = true;
		return super.setPageIndex(index);
	}

	@Override
	public PageConfig setTitle(String title) {
		// The title is always read from the wrapped config, so changing it through the wrapper is
		// refused.
		throw new UnsupportedEditException();
	}

	@Override
	public String getTitle() {
		return base != null ? base.getTitle() : super.getTitle();
	}

	@Override
	public PageConfig setTextSource(TextSource style) {
		throw new UnsupportedEditException();
	}

	@Override
	public TextSource getStyle() {
		// Style comes from the wrapped config, which is why setTextSource refuses changes.
		return base != null ? base.getStyle() : super.getStyle();
	}

	@Override
	public PageConfig setTextSize(float size) {
		scaleOverridden = true;
		return super.setTextSize(size);
	}

	@Override
	public float getTextSize() {
		return scaleOverridden || base == null ? super.getTextSize() : base
				.getTextSize();
	}

	@Override
	public int getMarginTop() {
		return marginTopOverridden || base == null ? super.getMarginTop()
				: base.getMarginTop();
	}

	@Override
	public PageConfig setMarginTop(int marginTop) {
		marginTopOverridden = true;
		return super.setMarginTop(marginTop);
	};

	@Override
	public int getMarginBottom() {
		return marginBottomOverridden || base == null ? super
				.getMarginBottom() : base.getMarginBottom();
	}

	@Override
	public PageConfig setMarginBottom(int marginBottom) {
		marginBottomOverridden = true;
		return super.setMarginBottom(marginBottom);
	}

	@Override
	public int getMarginLeft() {
		return marginLeftOverridden || base == null ? super.getMarginLeft()
				: base.getMarginLeft();
	}

	@Override
	public PageConfig setMarginLeft(int marginLeft) {
		marginLeftOverridden = true;
		return super.setMarginLeft(marginLeft);
	}

	@Override
	public int getMarginRight() {
		return marginRightOverridden || base == null ? super.getMarginRight()
				: base.getMarginRight();
	}

	@Override
	public PageConfig setMarginRight(int marginRight) {
		marginRightOverridden = true;
		return super.setMarginRight(marginRight);
	}

	@Override
	public boolean isLocked() {
		return base != null ? base.isLocked() : super.isLocked();
	}

	@Override
	public PageConfig setReadOnly(boolean locked) {
		throw new UnsupportedEditException();
	}

	@Override
	public Alignment getLayoutParams() {
		return paramsOverridden || base == null ? super.getLayoutParams()
				: base.getLayoutParams();
	}

	@Override
	public PageConfig setLayoutParams(Alignment params) {
		paramsOverridden = true;
		return super.setLayoutParams(params);
	}

	@Override
	public Paint getPaint() {
		return base != null && !(indexOverridden || marginTopOverridden || paintOverridden) ? base.getPaint() : super.getPaint(); 
	}

	@Override
	public Callbacks getCallbacks() {
		// Not forwarded: listeners added through this config go on the inherited callbacks, not on
		// the wrapped config's.
		return super.getCallbacks();
	}

	@Override
	public void setEntryLabel(int index, String label) {
		// The label is recorded on the wrapped config first and then on this object.
		if (base != null) {
			base.setEntryLabel(index, label);
		}
		super.setEntryLabel(index, label);
	}

	@Override
	public PageConfig setFormulaInfo(int pageIndex, FormulaInfo info) {
		// Formula infos live only in the wrapped config, so every wrapper over the same config
		// reads and writes one shared set.
		return base != null ? base.setFormulaInfo(pageIndex, info) : super
				.setFormulaInfo(pageIndex, info);
	}

	@Override
	public FormulaInfo getFormulaInfo(int pageIndex) {
		return base != null ? base.getFormulaInfo(pageIndex) : super
				.getFormulaInfo(pageIndex);
	}

	@Override
	public SparseArray<FormulaInfo> getFormulaInfos() {
		return base != null ? base.getFormulaInfos() : super.getFormulaInfos();
	}

	@Override
	public void reset() {
		// Only the wrapped config is reset; this object's overridden values and flags stay as they
		// are.
		if (base != null) {
			base.reset();
		} else {
			super.reset();
		}
	}

	@Override
	public boolean isDirty() {
		return dirtyOverridden || base == null ? super.isDirty() : base
				.isDirty();
	}

	@Override
	public void invalidateAll() {
		throw new UnsupportedEditException();
	}
}

/*
 * Implements a page item as a jlatexmath Box that draws an editor inside formula layout. Sizes are
 * kept in formula units by dividing pixel values by scale, and draw multiplies them back to build
 * pixel and inner rectangles for the editor. Selection is shared through the static
 * CYPageView.currentPageIndex: setActive writes it, and the constructor and isSelected compare
 * against it. The label and current state come from the page config's FormulaInfo for this item's
 * page index.
 */
package com.solsabex.coretext.element.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.solsabex.coretext.CYPageView;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Face;
import com.solsabex.coretext.block.PageItem;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;
import com.solsabex.framework.utils.DensityUtils;

import maximsblog.blogspot.com.jlatexmath.core.Box;
import maximsblog.blogspot.com.jlatexmath.core.TeXFormula;
import maximsblog.blogspot.com.jlatexmath.core.TeXIcon;

public abstract class EditFace extends Box implements PageItem {
	private static final int BASE_UNIT = Dimens.BASE_UNIT;
	private static final int PADDING = BASE_UNIT * 2;
	private static final int MARGIN = BASE_UNIT * 5;
	private static final int MIN_HEIGHT = BASE_UNIT * 56;
	
	/**
	 * Pixels per formula unit, from the config's text size in pixels times scaledDensity, divided
	 * by TeXIcon.defaultSize.
	 */
	private float scale = 1; // 拉伸放大的尺寸因子
	
	private PageConfig pageConfig;
	
	private Rect pixelBounds = new Rect();
	private Rect innerBounds = new Rect();
	private RectF bounds = new RectF(); // 绘制后的bound
	private TeXFormula formula;
	private Face editor; // 自定义的edittext

	// index
	private int pageIndex;
	
	public EditFace(PageConfig pageConfig, int pageIndex, String label, TeXFormula formulas) {
		// Runs before any subclass constructor body, so createEditor must not depend on subclass
		// fields; a null result aborts construction.
		editor = createEditor();
		
		if (editor == null) {
			throw new RuntimeException("createEditFace must be override!!!");
		}
		
		this.pageConfig = pageConfig;
		this.pageIndex = pageIndex;
		this.formula = formulas;
		scale = DensityUtils.spToPx(pageConfig.getContext(), pageConfig.getPaint().getTextSize()) * pageConfig.getContext().getResources().getDisplayMetrics().scaledDensity / TeXIcon.defaultSize;
		// Width is MIN_HEIGHT plus two MARGINs, 66 base units in pixels, which setWidth converts
		// to formula units.
		setWidth(MIN_HEIGHT + MARGIN + MARGIN);
		// Height is the font ascent plus five base units (one plus two PADDINGs); ascent() is
		// negative, hence the minus.
		setHeight(- this.pageConfig.getPaint().ascent() + BASE_UNIT + PADDING + PADDING);
		// The call is made with half of getHeight(), which splits the height evenly around the baseline.
		setDepth(getHeight() / 2);
		// Falls back to the formula's source text when no FormulaInfo label exists for this page
		// index.
		this.pageConfig.setEntryLabel(getPageIndex(), getLabel() == null ? formulas.getSource() : getLabel());
		editor.setActive(CYPageView.currentPageIndex == getPageIndex());
	}
	
	public void setWidth(float width) {
		// Stored width is in formula units: 120 pixels at scale 2 stores 60.
		super.setWidth(width / scale);
	}
	
	public void setHeight(float height) {
		super.setHeight(height / scale);
	}
	
	public float getScale() {
		return scale;
	}

	/**
	 * 编辑区实例，子类自定义具体的变成实例
	 */
	public abstract Face createEditor();
	
	public Face getEditor() {
		return editor;
	}
	
	@Override
	public void draw(Canvas canvas, float x, float y, Paint paint) {
		if(editor == null) {
			return;
		}
		// Bounds in formula units, from the top (y minus getHeight()) down to y plus getDepth().
		bounds.set(x, y - getHeight(), getWidth() + x, getDepth() + y);
		
		// Adding 0.5 before truncating rounds to the nearest pixel; scale 2, x 10, y 20, width 30,
		// height 15, depth 7 gives left 20, top 10, right 80, bottom 54.
		pixelBounds.set((int)(scale * x + 0.5), (int)((y - getHeight()) * scale + 0.5), (int)((getWidth() + x) * scale + 0.5), (int)((getDepth() + y) * scale + 0.5));
		
		// Inset by MARGIN horizontally and PADDING vertically, the space the constructor reserved
		// in width and height.
		innerBounds.set(pixelBounds.left + MARGIN, 
				pixelBounds.top + PADDING, 
				pixelBounds.right - MARGIN,  
				pixelBounds.bottom - PADDING);

		canvas.save();
		// This local scale hides the field: the icon's size divided by this.scale, applied to the
		// canvas only until restore.
		float scale = formula.createTeXIcon(0, TeXIcon.defaultSize).getSize() / this.scale;
		canvas.scale(scale, scale);
		editor.draw(canvas, pixelBounds, innerBounds);
		canvas.restore();
	}
	
	@Override
	public int getLastFontId() {
		// Builds a new TeXIcon on each call just to read its box's last font id.
		return formula.createTeXIcon(0, TeXIcon.defaultSize).getBox().getLastFontId();
	}
	
	@Override
	public void setActive(boolean active) {
		if (active) {
			// Deactivating leaves currentPageIndex unchanged, so isSelected keeps returning true
			// for this item until another item becomes active.
			CYPageView.currentPageIndex = getPageIndex();
		}
		
		if(editor != null) {
			editor.setActive(active);
		}
		
		// Listeners are notified with a null rectangle on both activation and deactivation.
		this.pageConfig.getCallbacks().notifyBoundsChanged(null);
	}
	
	@Override
	public boolean isSelected() {
		return CYPageView.currentPageIndex == getPageIndex();
	}
	
	@Override
	public void setFocused(boolean focused) {
	}
	
	@Override
	public boolean isEnabled() {
		return true;
	}
	
	@Override
	public int getPageIndex() {
		return pageIndex;
	}
	
	/**
	 * 获取标签序号
	 */
	@Override
	public String getLabel() {
		FormulaInfo info = pageConfig.getFormulaInfo(getPageIndex());
		
		// Null when no FormulaInfo is registered for this page index.
		return info == null ? null : info.getLabel();
	}
	
	@Override
	public boolean isCurrent() {
		FormulaInfo info = pageConfig.getFormulaInfo(getPageIndex());
		
		return info == null ? false : info.isCurrent();
	}
	
	@Override
	public boolean isFocusable() {
		return true;
	}
	
	@Override
	public String getDescription() {
		return null;
	}

	public RectF getBoundsF() {
		return bounds;
	}
	
	public void refresh() {
		if(editor != null) {
			editor.refresh();
		}
	}
}

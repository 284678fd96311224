/*
 * Models one cell of a grid that starts at row rowCount and column colCount and spans through
 * lastRow and lastCol. Its position and size are summed from row-height and column-width arrays
 * shared with the caller. setText turns a text body into laid-out content through a
 * DelegatingPageConfig. When that content is taller than the cell, it grows the cell's first row
 * and asks the listener to lay out again. draw paints the cell rectangle and centers the content
 * in it, recording the content offset that findItemAt later uses to map a point to a page item, so
 * hit testing depends on an earlier draw.
 */
package com.solsabex.coretext.element.builder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.ElementContainer;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.block.LineListener;
import com.solsabex.coretext.block.PageItem;
import com.solsabex.coretext.callback.ChangeListener;
import com.solsabex.coretext.layout.LineLayouter;
import com.solsabex.coretext.parse.TextSourceHolder;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.ElementFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格中占据若干行、列的单元格
 */
public class LineBox {
	private LineListener listener;
	private LayoutElement content;
	/**
	 * Held by reference, not copied, so the write in setText reaches the caller's array and any
	 * other holder of it.
	 */
	private int[] rowHeights;
	private int[] colWidths;
	private Paint paint;
	public int rowCount;
	public int colCount;
	/**
	 * Inclusive last row and column; the constructor sets them equal to the start, so a new cell
	 * covers one row and one column.
	 */
	public int lastRow;
	public int lastCol;
	
	// 绘制后的区域
	private int offsetX;
	/**
	 * Content origin relative to the parent; set only by draw, so both stay 0 until content has
	 * been drawn once.
	 */
	private int offsetY;
	private Rect bounds = new Rect();
	
	public LineBox(LineListener listener, Paint paint, int[] outHeights, int[] outWidths, int row, int col) {
		this.listener = listener;
		this.paint = paint;
		this.rowHeights = outHeights;
		this.colWidths = outWidths;
		
		this.rowCount = row;
		this.colCount = col;
		this.lastRow = row;
		this.lastCol = col;
		
		// The arrays must have entries up to lastRow and lastCol, or the sums throw.
		layout();
	}
	
	public void setText(String body) {
		PageConfig pc = new DelegatingPageConfig(listener.getPageConfig());
		pc.setMarginLeft(getWidth());
		pc.setMarginRight(Integer.MAX_VALUE);
		pc.getCallbacks().addChangeListener(new ChangeListener() {
			@Override
			public void onChanged() {
			}
			@Override
			public void onBoundsChanged(Rect changedRect) {
				if (listener != null) {
					listener.onBoundsChanged();
				}
			}
			@Override
			public void onActiveChanged(boolean z) {
				if (listener != null) {
					listener.onActiveChanged();
				}
			}
		});
		List<Block> blocks = TextSourceHolder.getInstance().buildElements(pc, body);
		if (blocks != null && !blocks.isEmpty()) {
			List<LayoutElement> res = new LineLayouter(pc, blocks).layoutLines();
			if (res != null && res.size() > 0) {
				this.content = res.get(0);
				// Only the first laid-out line becomes the content, with a margin of three base
				// units on all four sides.
				int space = Dimens.BASE_UNIT * 3;
				content.setMargins(space, space, space, space);
			}
		}
		
		if (listener != null) {
			// 计算后如果发现所占的高度比格子大其实就需要重新布局了，因为可能压缩到了其它格线上
			if (content != null) {
				if (getHeight() < content.getTotalHeight()) {
					// Example: cell rows sum to 50 and content is 70 tall, so rowHeights[rowCount]
					// grows by 20; bounds are not recomputed here, so layout() must run again to
					// pick up the new height.
					rowHeights[rowCount] += content.getTotalHeight() - getHeight();
					listener.requestLayout();
				}
				listener.onBoundsChanged();
			}
		}
	}
	
	public void layout() {
		// Example: colWidths {100, 80, 60} with colCount and lastCol both 1 gives left 100 and
		// width 80, so bounds span 100 to 180.
		int left = getOffsetX();
		int top = getOffsetY();
		int width = getWidth();
		int height = getHeight();
		bounds.set(left, top, left + width, top + height);
	}
	
	public Rect getBounds() {
		return bounds;
	}
	
	public void draw(Canvas canvas, Rect parentBounds) {
		canvas.save();
		
		// bounds is relative to the parent, so the parent's origin is applied first.
		canvas.translate(parentBounds.left, parentBounds.top);
		canvas.drawRect(bounds, paint);
		canvas.restore();
		
		if (content != null) {
			canvas.save();
			// 内容在box内居中
			int offX = (getWidth() - content.getTotalWidth()) / 2;
			int offY = (getHeight() - content.getTotalHeight()) / 2;
			
			offsetX = offX + bounds.left;
			offsetY = offY + bounds.top;
			
			canvas.translate(
					parentBounds.left + offsetX,
					parentBounds.top + offsetY);
			content.draw(canvas);
			canvas.restore();
		}
	}
	
	private int getOffsetX() {
		int width = 0;
		for (int i = 0; i < colCount; i++) { // 只到前一列
			width += colWidths[i];
		}
		
		return width;
	}
	
	private int getOffsetY() {
		int height = 0;
		for (int i = 0; i < rowCount; i++) { // 只到前一行
			height += rowHeights[i];
		}
		
		return height;
	}
	
	private int getWidth() {
		int width = 0;
		for (int i = colCount; i <= lastCol; i++) { // 自己所占格子的总宽
			width += colWidths[i];
		}
		
		return width;
	}
	
	private int getHeight() {
		int height = 0;
		for (int i = rowCount; i <= lastRow; i++) { // 自己所占格子的总高
			height += rowHeights[i];
		}
		
		return height;
	}
	
	public List<PageItem> getSelectableChildren() {
		List<PageItem> list = new ArrayList<PageItem>();
		if (content != null) {
			content.collectItems(list);
		}
		return list;
	}
	
	public PageItem findItemAt(float x, float y) {
		// Moves the point into content coordinates using the offset saved by the last draw, so x
		// and y must be in the parent's space.
		x -= offsetX;
		y -= offsetY;
		Block b = ElementFinder.findAt(content, (int) x, (int) y);
		if (b != null) {
			if(b instanceof PageItem) {
				return (PageItem) b;
			}
			if (b instanceof ElementContainer) {
				// A container is searched again with the point relative to the found block's own
				// top-left.
				PageItem item = ((ElementContainer) b).findChildAt(x - b.getLeft(), y - b.getTop());
				if (item != null) {
					return item;
				}
			}
		}
		return null;
	}
	
}

/*
 * Draws a set of text tags as rounded, bordered boxes that flow left to right and wrap into rows,
 * and reports which tag is pressed. readAttributes sets the sizes and builds the two sets of
 * shared paints, normal and selected. setTags turns each non-empty string into a TagCell that
 * points at the normal paints. layoutCells gives each cell its rectangle within viewWidth, the
 * width recorded by onMeasure, and onDraw paints every cell clipped to its rectangle. Selecting a
 * cell only swaps which shared paints it refers to, and the view then redraws.
 */
package cn.cyvorio.homeworkquestion.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.cyvorio.homeworkquestion.R;

import com.solsabex.framework.utils.DensityUtils;

import java.util.ArrayList;

public class TagGroupView extends View {

	/**
	 * Scratch state for layoutCells; the last* values hold the previous cell's position so the
	 * next cell can be placed after it.
	 */
	private float currentX = 0, currentY = 0, cellWidth = 0, cellHeight = 0;
	private float lastX = 0, lastY = 0, lastCellWidth = 0;

	/**
	 * Floors applied by TagCell.measureWidth and measureHeight, so very short text still gives a
	 * box that can be tapped.
	 */
	private float cellMinWidth, cellMinHeight;

	/**
	 * Rebuilt by setTags. Each cell's index is its position in this list, which is also the index
	 * that setSelectedCell expects.
	 */
	private ArrayList<TagCell> cells = new ArrayList<>();

	private float horizontalSpacing, verticalSpacing;

	private float cellPaddingLeft, cellPaddingRight, cellPaddingTop, cellPaddingBottom, cellRadius;
	private float cellBorderWidth;

	private int cellTextColor, cellBackgroundColor, cellBorderColor;
	private float cellTextSize;
	private TextPaint textPaint;
	private Paint fillPaint, borderPaint;
	private Paint.FontMetrics fontMetrics;
	private RectF cellRect;

	private int selectedTextColor, selectedBackgroundColor, selectedBorderColor;
	private Paint selectedBorderPaint;
	private TextPaint selectedTextPaint;
	private Paint selectedFillPaint;
	private Paint.FontMetrics selectedFontMetrics;
	/**
	 * Set from the result of layoutCells; onMeasure uses its own call to layoutCells instead of
	 * reading this value.
	 */
	private int contentHeight;

	/**
	 * Holds the position in cells of the cell currently drawn with the selected paints, or -1 when
	 * there is none.
	 */
	private int selectedIndex = -1;

	public TagGroupView(Context context) {
		// This constructor reads the default attributes, so the paints are created as usual.
		this(context,null);
	}

	public TagGroupView(Context context, AttributeSet attrs) {
		// Passes defStyleAttr 0, so only the XML attributes and the defaults in readAttributes
		// apply.
		super(context,attrs,0);
		readAttributes(attrs);
	}

	public TagGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	private void readAttributes(AttributeSet attrs) {
		// attrs may be null, as in the one-argument constructor; every attribute then falls back
		// to the default given below.
		TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TagGroupView);

		horizontalSpacing = ta.getDimension(R.styleable.TagGroupView_groupHorizontalSpacing, DensityUtils.dip2px(8.0F));
		verticalSpacing = ta.getDimension(R.styleable.TagGroupView_groupVerticalSpacing, DensityUtils.dip2px(14.0F));

		cellPaddingLeft = ta.getDimension(R.styleable.TagGroupView_cellPaddingLeft, DensityUtils.dip2px(6.0F));
		cellPaddingRight = ta.getDimension(R.styleable.TagGroupView_cellPaddingright, DensityUtils.dip2px(6.0F));
		cellPaddingTop = ta.getDimension(R.styleable.TagGroupView_cellPaddingTop, DensityUtils.dip2px(5.0F));
		cellPaddingBottom = ta.getDimension(R.styleable.TagGroupView_cellPaddingBottom, DensityUtils.dip2px(5.0F));

		cellTextColor = ta.getColor(R.styleable.TagGroupView_cellTextColor,0xff333333);
		cellTextSize = ta.getDimension(R.styleable.TagGroupView_cellTextSize, DensityUtils.dip2px(16.0F));
		cellBackgroundColor = ta.getColor(R.styleable.TagGroupView_cellBackgroundColor,Color.WHITE);
		cellBorderColor = ta.getColor(R.styleable.TagGroupView_cellBorderColor,0xffdfe3e6);
		// Unlike the other sizes, the border width default is a raw 2px and is not converted from
		// dp.
		cellBorderWidth = ta.getDimension(R.styleable.TagGroupView_cellBorderWidth,2.0F);

		cellRadius = ta.getDimension(R.styleable.TagGroupView_cellRadius, DensityUtils.dip2px(5.0F));
		cellMinWidth = ta.getDimension(R.styleable.TagGroupView_cellMinWidth, DensityUtils.dip2px(25.6f));
		cellMinHeight = ta.getDimension(R.styleable.TagGroupView_cellMinHeight, DensityUtils.dip2px(32.0F));

		selectedTextColor = ta.getColor(R.styleable.TagGroupView_cellSelectedTextColor,0xffffffff);
		selectedBackgroundColor = ta.getColor(R.styleable.TagGroupView_cellSelectedBackgroundColor,0xff00affd);
		selectedBorderColor = ta.getColor(R.styleable.TagGroupView_cellSelectedBorderColor,0x00000000);

		// Every value has been read into fields by this point, so the TypedArray can be returned
		// to the pool.
		ta.recycle();

		textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(cellTextSize);
		textPaint.setColor(cellTextColor);
		fontMetrics = textPaint.getFontMetrics();

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(cellBackgroundColor);

		borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		borderPaint.setColor(cellBorderColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(cellBorderWidth);

		selectedTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		// The selected text uses the same size, and its border uses the same stroke width, so
		// selecting a cell changes only colours and never its measured size; setSelectedCell
		// therefore only redraws and does not lay out again.
		selectedTextPaint.setTextSize(cellTextSize);
		selectedTextPaint.setColor(selectedTextColor);

		selectedFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedFillPaint.setColor(selectedBackgroundColor);

		selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		selectedBorderPaint.setColor(selectedBorderColor);
		selectedBorderPaint.setStyle(Paint.Style.STROKE);
		selectedBorderPaint.setStrokeWidth(cellBorderWidth);

		selectedFontMetrics = selectedTextPaint.getFontMetrics();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w, h;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Both EXACTLY and AT_MOST take the full size the parent allows, so a wrap_content width
		// still fills the space that is available.
		if (widthMode == MeasureSpec.EXACTLY) {
			w = widthSize;
		} else if (widthMode == MeasureSpec.AT_MOST) {
			w = widthSize;
		} else {
			// Without any width limit, a fixed 400px is used, and row wrapping is based on that
			// value.
			w = 400;
		}
		viewWidth = w;

		// A height that is not exact becomes the content height from layoutCells; an AT_MOST limit
		// is not applied to it.
		if (heightMode == MeasureSpec.EXACTLY) {
			h = heightSize;
		} else {
			h = layoutCells();
		}
		setMeasuredDimension(w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener fires when the finger goes down, not on release, and it does not change the
		// selection; the caller has to call setSelectedCell to highlight the tag.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
			float y = event.getY();
			TagCell cell = findCellAt(x, y);
			if (cell != null && listener != null) {
				listener.onTagClick(cell.index, cell.text);
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Returns the first cell whose inner bounds contain the point; a touch in the spacing between
	 * cells, or on the outer half of a border, returns null.
	 */
	private TagCell findCellAt(float x, float y) {
		if (cells != null) {
			for (int i = 0; i < cells.size(); i++) {
				if (cells.get(i).getInnerBounds().contains(x, y)) {
					return cells.get(i);
				}
			}
			return null;
		}
		return null;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Positions are recomputed against viewWidth, the width recorded by the last onMeasure,
		// and not against the new w.
		contentHeight = layoutCells();
	}

	private int viewWidth;

	/**
	 * layoutCells builds each position from the last* values, so without this reset a second pass
	 * would continue from where the previous pass ended.
	 */
	private void resetLayoutState() {
		currentX = 0;
		currentY = 0;
		cellWidth = 0;
		cellHeight = 0;

		lastX = 0;
		lastY = 0;
		lastCellWidth = 0;
	}

	public void setTags(String[] tags) {
		// A null or empty array returns at once and keeps the current tags; an array that holds
		// only empty strings clears them.
		if (tags == null || tags.length == 0) {
			return;
		}
		int index = 0;
		cells = new ArrayList<>();
		selectedIndex = -1;
		for (String tag : tags) {
			if (!TextUtils.isEmpty(tag)) {
				TagCell cell = new TagCell(tag);
				// Empty strings are skipped without using up an index, so for {"a", "", "b"} the
				// cell for "b" gets index 1.
				cell.index = index;
				cell.minWidth = cellMinWidth;
				cell.minHeight = cellMinHeight;
				cell.paddingLeft = cellPaddingLeft;
				cell.paddingRight = cellPaddingRight;
				cell.paddingTop = cellPaddingTop;
				cell.paddingBottom = cellPaddingBottom;
				cell.radius = cellRadius;
				cell.borderWidth = cellBorderWidth;
				cell.setPaints(textPaint, fillPaint, borderPaint, fontMetrics);
				cells.add(cell);
				index++;
			}
		}
		// This pass uses whatever viewWidth the last measure recorded (0 before the first one);
		// requestLayout then measures again, and that pass sets the final positions.
		contentHeight = layoutCells();
		requestLayout();
		invalidate();
	}

	// Places the cells row by row, wrapping when a cell no longer fits; returns the total height.
	private int layoutCells() {
		int measuredHeight = 0;
		if (cells != null) {
			resetLayoutState();
			for (int i = 0; i < cells.size(); i++) {
				TagCell cell = cells.get(i);

				cellWidth = cell.measureWidth();
				cellHeight = cell.measureHeight();

				// For example, with viewWidth 300, spacing 16 and widths 100, 120, 90: 0+0+100+16
				// ≤ 300 puts the first cell at x 0; 0+100+120+16 ≤ 300 puts the second at 116;
				// 116+120+90+16 = 342 > 300 wraps the third to x 0 on the next row.
				if (lastX + lastCellWidth + cellWidth + horizontalSpacing > viewWidth) {
					currentX = 0;
					// The row moves down by the height of the cell being wrapped plus
					// verticalSpacing.
					currentY += cell.measureHeight() + verticalSpacing;
				} else {
					// The first cell gets no spacing in front of it, so it starts at x 0.
					if (i == 0) {
						currentX = lastX + lastCellWidth;
					} else {
						currentX = lastX + lastCellWidth + horizontalSpacing;
					}
				}

				cell.width = cellWidth;
				cell.height = cellHeight;

				cellRect = new RectF();
				cellRect.set(currentX, currentY, currentX + cellWidth, currentY + cellHeight);
				cell.setBounds(cellRect);

				lastCellWidth = cellWidth;
				lastX = currentX;
				lastY = currentY;
			}
			// The height is the top of the last cell plus that cell's height, so an empty list
			// gives 0.
			measuredHeight = (int) (lastY + cellHeight);
		}

		return measuredHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cells != null) {
			for (TagCell cell : cells) {
				// save and restore around each clip stop one cell's clip from limiting the cells
				// drawn after it.
				canvas.save();
				canvas.clipRect(cell.bounds);
				cell.draw(canvas);
				canvas.restore();
			}
		}
	}

	public interface OnTagClickListener {
		/**
		 * index is the cell's position among the non-empty tags; tag is the cell's text.
		 */
		void onTagClick(int index, String tag);
	}

	/**
	 * Holds one tag's text, padding and rectangle. Its paints are references to the view's shared
	 * objects, so changing which paints a cell points to changes how it is drawn without copying
	 * any paint.
	 */
	private static class TagCell {

		public void setPaints(TextPaint textPaint, Paint fillPaint, Paint borderPaint, Paint.FontMetrics m) {
			this.textPaint = textPaint;
			this.fillPaint = fillPaint;
			this.borderPaint = borderPaint;
            this.fontMetrics = m;
		}

		public int index;

		private float width, height;
		private RectF bounds, innerBounds;
		private String text;
		private float paddingLeft, paddingRight, paddingTop, paddingBottom, minWidth, minHeight, radius;
		private float borderWidth;

		private TextPaint textPaint;
		private Paint fillPaint, borderPaint;
		private Paint.FontMetrics fontMetrics;

		private TagCell(String text) {
			this.text = text;
		}

		public void setBounds(RectF bounds) {
			this.bounds = bounds;
			innerBounds = new RectF();
			// The stroke is centred on its path, so insetting by half the border width keeps the
			// whole border inside bounds, which matters because onDraw clips to bounds.
			innerBounds.set(this.bounds.left + borderWidth / 2, this.bounds.top + borderWidth / 2,
					this.bounds.right - borderWidth / 2, this.bounds.bottom - borderWidth / 2);
		}

		public RectF getInnerBounds() {
			return innerBounds;
		}

		public float measureWidth() {
			// For example, text 40px wide with 12px padding on each side gives 64px, unless
			// minWidth is larger.
			float measuredWidth = Math.max(StaticLayout.getDesiredWidth(text, textPaint) + paddingLeft + paddingRight, minWidth);
			return measuredWidth;
		}

		public float measureHeight() {
            Paint.FontMetrics fm  = textPaint.getFontMetrics();
            // The font height is rounded up to whole pixels before the vertical padding is added;
            // minHeight then sets the floor.
            double fontHeight = Math.ceil(fm.descent - fm.ascent);

            float textHeight = (float) (fontHeight + paddingTop + paddingBottom);
			float measuredHeight = Math.max(textHeight, minHeight);

			return measuredHeight;
		}

		public void draw(Canvas canvas) {
			canvas.drawRoundRect(bounds, radius, radius, fillPaint);
			canvas.drawRoundRect(innerBounds, radius, radius, borderPaint);
			// This puts the middle of the font's top-to-bottom span at the box's vertical centre.
			// For example, a box from 0 to 40 with fm.top -30 and fm.bottom 8 gives (40 - 8 + 30)
			// >> 1 = 31.
			int y = (int) (bounds.bottom + bounds.top - fontMetrics.bottom - fontMetrics.top) >> 1;
			textPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(text, bounds.centerX(), y, textPaint);
		}
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	private OnTagClickListener listener;

	/**
	 * The previously selected cell is restored to the normal paints before the new one gets the
	 * selected paints. selectedIndex starts at -1, meaning no cell is selected yet.
	 */
	public void setSelectedCell(int index) {
		if (selectedIndex != index) {
			if (selectedIndex >= 0) {
				cells.get(selectedIndex).setPaints(textPaint,fillPaint,borderPaint,fontMetrics);
			}
			// index must be a valid position in cells; -1, an out-of-range value or a call before
			// setTags throws.
			cells.get(index).setPaints(selectedTextPaint,selectedFillPaint,selectedBorderPaint,selectedFontMetrics);
			selectedIndex = index;
			invalidate();
		}
	}
}

/*
 * Draws a divider after each visible item of a linear RecyclerView, reserving space for it in
 * getItemOffsets and painting it in onDraw. A vertical list gets a horizontal bar under every
 * child, and a horizontal list a vertical bar to the right of every child. The bar is the theme's
 * listDivider drawable, and with the four-argument constructor a solid color rectangle of
 * dividerSize pixels is painted over it.
 */
package cn.cyvorio.rc.parent.widgets.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
	private Drawable divider;
	private int orientation;
	/**
	 * Thickness in pixels of both the reserved gap and the painted bar; 2 unless the four-argument
	 * constructor sets it.
	 */
	private int dividerSize = 2;
	private Paint paint;

	public DividerItemDecoration(Context context, int orientation) {
		// Only LinearLayoutManager.VERTICAL or HORIZONTAL are accepted; anything else throws
		// IllegalArgumentException.
		if (orientation != LinearLayoutManager.VERTICAL
				&& orientation != LinearLayoutManager.HORIZONTAL) {
			throw new IllegalArgumentException("请输入正确的参数！");
		}
		this.orientation = orientation;
		// Reads the theme's listDivider drawable; recycle returns the TypedArray for reuse.
		final TypedArray a = context.obtainStyledAttributes(ATTRS);
		divider = a.getDrawable(0);
		a.recycle();
	}

	public DividerItemDecoration(Context context, int orientation,
			int dividerSize, int dividerColor) {
		this(context, orientation);
		this.dividerSize = dividerSize;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(dividerColor);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// Space is reserved only after each item, for example 2 px below every row of a vertical
		// list, the last row included.
		if (orientation == LinearLayoutManager.VERTICAL) {
			outRect.set(0, 0, 0, dividerSize);
		} else {
			outRect.set(0, 0, dividerSize, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		if (orientation == LinearLayoutManager.VERTICAL) {
			drawHorizontal(c, parent);
		} else {
			drawVertical(c, parent);
		}
	}

	/**
	 * 画横向 Divider
	 */
	private void drawHorizontal(Canvas c, RecyclerView parent) {
		final int left = parent.getPaddingLeft();
		final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// The bar starts just past the child's bottom margin: bottom 300 and margin 8 with
			// size 2 gives a bar from 308 to 310, spanning the parent's width inside its padding.
			final int top = child.getBottom() + params.bottomMargin;
			final int bottom = top + dividerSize;
			if (divider != null) {
				// The bounds follow dividerSize, not the drawable's own height.
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
			// The paint exists only with the four-argument constructor, and its rectangle is drawn
			// over the drawable.
			if (paint != null) {
				c.drawRect(left, top, right, bottom, paint);
			}
		}
	}

	/**
	 * 画纵向 Divider
	 */
	private void drawVertical(Canvas c, RecyclerView parent) {
		final int top = parent.getPaddingTop();
		final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

		final int childCount = parent.getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View child = parent.getChildAt(i);
			final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
					.getLayoutParams();
			// Mirrors drawHorizontal along the x axis: right 120 and margin 4 with size 2 gives a
			// bar from 124 to 126, reaching from top to bottom padding.
			final int left = child.getRight() + params.rightMargin;
			final int right = left + dividerSize;
			if (divider != null) {
				divider.setBounds(left, top, right, bottom);
				divider.draw(c);
			}
			if (paint != null) {
				c.drawRect(left, top, right, bottom, paint);
			}
		}
	}
}

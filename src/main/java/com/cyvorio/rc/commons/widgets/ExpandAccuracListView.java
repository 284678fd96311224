/*
 * ListView that either sizes itself to all its rows or, when collapsed, to a fixed height of
 * mHeight pixels. setmIsExpanded switches the mode and forces a new layout, while setmHeight only
 * takes effect at the next measure.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class ExpandAccuracListView extends ListView {


	public ExpandAccuracListView(Context context) {
		super(context);
	}

	public ExpandAccuracListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandAccuracListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private boolean mIsExpanded = true;

	/**
	 * Collapsed height in pixels, passed as an EXACTLY spec.
	 */
	private int mHeight = 350;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mIsExpanded) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
		} else {
			// An AT_MOST spec with a huge bound makes ListView measure every row; shifting right
			// by 2 keeps the size within the bits a MeasureSpec can hold.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	public void setmIsExpanded(boolean isExpanded) {
		mIsExpanded = isExpanded;
		invalidate();
		requestLayout();
		// When collapsed, a listener that returns false is installed, so touches still reach the
		// list's own handling; expanding removes it.
		if (!mIsExpanded) {
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
		} else {
			setOnTouchListener(null);
		}
	}

	public int getmHeight() {
		return mHeight;
	}

	public void setmHeight(int mHeight) {
		this.mHeight = mHeight;
	}
}

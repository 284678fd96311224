/*
 * Image view whose height follows its width by a ratio read from the ratio XML attribute.
 * readAttributes stores the ratio at construction, and onMeasure rewrites the height spec whenever
 * the width is exact. A ratio of zero or less, which is the default, leaves measuring as ImageView
 * does it.
 */
package com.cyvorio.rc.ocr.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.cyvorio.rc.ocr.R;

public class RatioImageView extends AppCompatImageView {
    /**
     * Width divided by height; 0 when the attribute is absent, which turns the adjustment off.
     */
    private float mRatio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        mRatio = ta.getFloat(R.styleable.RatioImageView_ratio, 0);
        ta.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == View.MeasureSpec.EXACTLY && mRatio > 0) {
            // Height is width / ratio rounded to the nearest pixel: width 300 with ratio 1.5 gives
            // 200 + 0.5, truncated to 200. An AT_MOST or UNSPECIFIED width skips this and keeps
            // the parent's height spec.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (widthSize / mRatio + 0.5f), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

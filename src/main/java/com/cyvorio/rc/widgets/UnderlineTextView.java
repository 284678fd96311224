/*
 * TextView that draws a horizontal rule under each text line and fills the whole view height with
 * rules even when the text has fewer lines. Line color and stroke width come from the
 * UnderlineTextView attributes. On every pass, onDraw recomputes the line count, line height and
 * spacing. It then draws the rules from the top compound padding downward and lets TextView draw
 * the text over them.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.DensityUtils;

public class UnderlineTextView extends TextView {

    private static final String TAG = UnderlineTextView.class.getName();

    private int mLineCount;
    private int mHeight;
    private int mLineHeight;
    /**
     * Number of line slots that fit in the view height, plus one.
     */
    private int m;

    private float mLineSpacing;

    private Paint mPaint;
    private int mDrawY;

    private int mLineColor;
    private int mLineWidth;
    private int mLineOffset;


    public UnderlineTextView(Context context) {
        this(context, null);
        mPaint = new Paint();
    }

    public UnderlineTextView(Context context, AttributeSet attrs) {
        // Chains to the three-argument constructor first and then reads the attributes; with null
        // attrs the defaults apply, so the one-argument constructor gets the text color and a zero
        // width.
        this(context, attrs, 0);
        mPaint = new Paint();

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UnderlineTextView);
        // Color falls back to the current text color, and width and offset fall back to 0.
        mLineColor = ta.getColor(0, getTextColors().getDefaultColor());
        mLineWidth = (int) ta.getDimension(1, 0);
        mLineOffset = (int) ta.getDimension(2, 0);
    }

    public UnderlineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mLineCount = getLineCount();
        mHeight = getHeight();
        mLineHeight = getLineHeight();
        // Height 200 and line height 40 give 200 / 40 + 1 = 6 slots, so a two-line text still gets
        // six rules.
        m = mHeight / mLineHeight + 1;
        if (mLineCount < m) {
            mLineCount = m;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // getLineSpacingExtra needs API 16; older versions use a fixed 18dp converted through
            // DensityUtils.
            mLineSpacing = getLineSpacingExtra();
        } else {
            mLineSpacing = DensityUtils.dip2px(18f);
        }
        mDrawY = getCompoundPaddingTop();
        Logger2.log(TAG, " mLineCount:" + mLineCount + " mHeight:" + mHeight + "     mLineHeight:" + mLineHeight + " m:" + m);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The values set in onLayout are computed again here, so each draw uses the current line
        // count and height.
        mLineCount = getLineCount();
        mHeight = getHeight();
        mLineHeight = getLineHeight();
        m = mHeight / mLineHeight + 1;
        Logger2.log("lihua onDraw", " mLineCount:" + mLineCount + " mHeight:" + mHeight + "     mLineHeight:" + mLineHeight + " m:" + m);
        if (mLineCount < m) {
            mLineCount = m;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mLineSpacing = getLineSpacingExtra();
        } else {
            mLineSpacing = DensityUtils.dip2px(18f);
        }
        mDrawY = getCompoundPaddingTop();
        mPaint.setColor(mLineColor);
        mPaint.setStrokeWidth(mLineWidth);

        // Each rule sits half the line spacing above the bottom of its line: top padding 10, line
        // height 40 and spacing 8 put the first rule at y = 10 + 40 - 4 = 46 and the next at 86.
        // Rules run from x = 0 to getRight().
        for (int i = 0; i < mLineCount; i++) {
            mDrawY += mLineHeight;
            canvas.drawLine(0, mDrawY - mLineSpacing / 2, getRight(), mDrawY - mLineSpacing / 2, mPaint);
            canvas.save();
        }
        // Text is drawn after the rules, so it appears on top of them.
        super.onDraw(canvas);
        canvas.restore();
    }
}

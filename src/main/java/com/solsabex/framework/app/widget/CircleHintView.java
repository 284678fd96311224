/*
 * A badge view that draws its text on a filled shape. The shape is a circle for short text, a
 * capsule for wide text, and a smaller dot when the text is empty. Every setter that changes the
 * text or the text size requests layout as well as a redraw, because onMeasure derives the view's
 * size from both.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形的数字提示(如未读数); 文字为空时只画一个小圆点
 */
public class CircleHintView extends View {
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";

    public CircleHintView(Context context) {
        this(context, null);
    }

    public CircleHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(10);
    }

    public Paint getBgPaint() {
        return bgPaint;
    }

    public void setColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        // Null is stored as empty, so onMeasure and onDraw can pass the text to measureText and
        // isEmpty without a null check.
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    /**
     * 文字大小, 单位 dp
     */
    public void setTextSize(int sizeDp) {
        // The size is given in dp and converted to pixels here. The constructor's default of 10
        // goes through this same path.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Empty text gives a dot 0.8 times the text size tall; other text gives 1.6 times. For
        // example, a 10 px text size gives 8 px or 16 px.
        float height = TextUtils.isEmpty(text) ? textPaint.getTextSize() * 0.8f : textPaint.getTextSize() * 1.6f;
        // The width is never less than the height, so one short digit stays a circle. Wider text
        // gets half the height as side padding. For example, 20 px of text at height 16 gives 28.
        float width = Math.max(height, textPaint.measureText(text) + height / 2);
        setMeasuredDimension(resolveSize((int) width, widthMeasureSpec), resolveSize((int) height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The radius comes from the shorter side, so the end circles fit even when the parent
        // forces a size different from the measured one.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float cy = getHeight() / 2f;
        // 两端半圆, 中间矩形: 数字较长时拉成胶囊形
        canvas.drawCircle(radius, cy, radius, bgPaint);
        canvas.drawCircle(getWidth() - radius, cy, radius, bgPaint);
        canvas.drawRect(radius, cy - radius, getWidth() - radius, cy + radius, bgPaint);
        if (!TextUtils.isEmpty(text)) {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Subtracting the midpoint of ascent and descent from the centre line puts the middle
            // of the glyphs at cy rather than their baseline.
            canvas.drawText(text, getWidth() / 2f, cy - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}

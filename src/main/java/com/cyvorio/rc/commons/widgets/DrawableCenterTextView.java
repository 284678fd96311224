/*
 * Draws the text together with its left compound drawable as one horizontally centred block.
 * Before the normal drawing, the canvas is shifted right by half of the width left over after the
 * text, the drawable and the padding between them.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());//计算text文字的长度
                int drawablePadding = getCompoundDrawablePadding();//获取drawablepadding
                float drawableWidth = drawableLeft.getIntrinsicWidth();//获取drawable宽度
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // The shift is half the free width. For a 300 px view, 100 px of text, a 40 px
                // drawable and 10 px padding, the body is 150 px and the shift is 75 px. Only the
                // left drawable (index 0) is measured, and the text is measured as a single line.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}

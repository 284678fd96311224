/*
 * Shrinks a TextView's text size until the current text fits the width inside the padding.
 * onSizeChanged is the only caller. It fits the text that is present when the view is resized, and
 * applies the result as a pixel size.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {
    private Paint paint;
    private float fittedTextSize;
    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    private void fitTextToWidth(String text, int boxWidthInPixels) {
        if (text != null && boxWidthInPixels > 0) {
            paint = new Paint();
            paint.set(this.getPaint());
            // The fit is measured against the view's own width minus padding. The boxWidthInPixels
            // argument only gates whether fitting runs at all.
            int textViewWidthInPixels = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            float[] textWidths = new float[text.length()];
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int textWidthInPixels = bounds.width();
            fittedTextSize = getTextSize();
            // Allows 2 px of overflow before shrinking. The floor check runs before each step, so
            // a size of 10 still drops to 9 and then the loop stops. 9 px is therefore the
            // smallest result.
            while (textWidthInPixels > textViewWidthInPixels + 2) {
                if (fittedTextSize < 10)
                    break;
                fittedTextSize--;
                paint.setTextSize(fittedTextSize);
                // After the first step, the width is the sum of the character advance widths
                // instead of the initial bounding box.
                paint.getTextWidths(text, textWidths);
                // 各字符宽度之和即为文本宽度
                float totalWidth = 0;
                for (float charWidth : textWidths) {
                    totalWidth += charWidth;
                }
                textWidthInPixels = (int) totalWidth;
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Fitting runs before super.onSizeChanged, using the new width. Text set after a resize is
        // not fitted again until the next size change.
        fitTextToWidth(this.getText().toString(), this.getWidth());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}

/*
 * drawItem uses one shared Paint and resets its size and colour for every item, so the selected
 * item's style never carries over to the next one drawn.
 */
package com.cyvorio.rc.ocr.scrollpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Picker of texts; the selected text is white and larger, the others grey.
 */
public class StringScrollPicker extends ScrollPickerView<CharSequence> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float selectedTextSize;
    private final float textSize;

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both sizes are converted from sp once here, 16 for the selected text and 14 for the
        // others.
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void drawItem(Canvas canvas, CharSequence item, float centerX, boolean selected) {
        paint.setTextSize(selected ? selectedTextSize : textSize);
        paint.setColor(selected ? Color.WHITE : Color.GRAY);
        // Centres the glyphs on the view's vertical middle: ascent is negative, so subtracting
        // half of ascent plus descent lowers the baseline.
        float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
        canvas.drawText(item, 0, item.length(), centerX, baseline, paint);
    }
}

/*
 * Shrinks its text size until one line's height fits inside the view's padded height. It starts
 * from the size it had when built and steps down one pixel at a time to an 8-pixel floor. Fitting
 * runs when the text changes and when the view's height changes, using a separate paint copy for
 * measuring.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文字自适应大小TextView
 */

public class FitTextView extends TextView {
    private Paint paint;
    /**
     * In pixels, the same unit as the paint's text size.
     */
    private float minTextSize = 8;
    /**
     * Read in pixels at construction; every fit starts from here, so the text can grow back when
     * the height increases.
     */
    private float originalTextSize;

    public FitTextView(Context context) {
        super(context);
        initPaint();
    }

    public FitTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor forces a single line with vertical centering; the one-argument
        // constructor keeps the defaults.
        setGravity(getGravity() | Gravity.CENTER_VERTICAL);
        setLines(1);
        initPaint();
    }

    private void initPaint() {
        paint = new TextPaint();
        // Measuring on a copy leaves the paint used for drawing untouched.
        paint.set(getPaint());
        originalTextSize = getTextSize();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Before layout getHeight is 0, so fitText does nothing until onSizeChanged supplies a
        // real height.
        fitText(text.toString(), getHeight());
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    private void fitText(String text, int measuredHeight) {
        if (measuredHeight > 0) {
            int availHeight = measuredHeight - getPaddingTop() - getPaddingBottom();
            float trySize = originalTextSize;
            paint.setTextSize(trySize);
            // Line height is descent minus ascent; the size drops one pixel per pass until that
            // height fits availHeight.
            while ((paint.descent() - paint.ascent()) > availHeight) {
                trySize -= 1;
                // The loop stops at the floor even if the text still overflows.
                if (trySize <= minTextSize) {
                    trySize = minTextSize;
                    break;
                }
                paint.setTextSize(trySize);
            }
            // setTextSize expects sp, so pixels are divided by scaledDensity; for example, 36 px
            // at scaledDensity 3 becomes 12 sp.
            setTextSize(pxToSp(getContext(), trySize));
        }

    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // Only height changes trigger a refit, because only the height constrains the text size.
        if (height != oldHeight) {
            String tmpString = getText().toString();
            fitText(tmpString, height);
        }
    }

    public static float pxToSp(Context context, float pxValue){
        return pxValue / context.getResources().getDisplayMetrics().scaledDensity;
    }
}

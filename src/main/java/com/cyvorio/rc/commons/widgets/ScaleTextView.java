/*
 * Shrinks the text view to 95% while a finger is down and restores full size on release or cancel,
 * around its centre by default, then lets TextView handle the touch as usual.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text button that shrinks a little while pressed.
 */
public class ScaleTextView extends TextView {

    private static final float PRESSED_SCALE = 0.95f;

    public ScaleTextView(Context context) {
        super(context);
    }

    public ScaleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(PRESSED_SCALE);
                setScaleY(PRESSED_SCALE);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                break;
        }
        // Returning the superclass result keeps click handling and pressed state; move events
        // leave the scale as the down event set it.
        return super.onTouchEvent(event);
    }
}

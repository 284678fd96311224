/*
 * A TextView that uses the Bebas Neue Bold typeface from the app's assets. All three constructors
 * apply it.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 字体为Bebas Neue Bold的TextView
 */
public class BebasNeueBoldTextView extends TextView {

    public BebasNeueBoldTextView(Context context) {
        super(context);
        applyFont();
    }

    public BebasNeueBoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public BebasNeueBoldTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    private void applyFont() {
        // Skipped in the layout editor's edit mode, so the preview renders without loading the
        // asset.
        if (!isInEditMode()) {
            // Each instance loads its own Typeface from the assets.
            Typeface tf = Typeface.createFromAsset(
                    getContext().getAssets(),
                    "font/BebasNeueBold.ttf");
            setTypeface(tf);
        }
    }
}

/*
 * View subclass with only the layout-inflation constructors, whose setData takes a string and
 * leaves the view unchanged.
 */
package com.cyvorio.base.coretext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CoreTextView extends View {
    public CoreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(String text) {

    }
}

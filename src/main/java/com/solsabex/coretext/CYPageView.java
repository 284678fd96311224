package com.solsabex.coretext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the views that show laid-out pages. The focused blank and the current formula entry are
 * shared by all pages of the process.
 */
public abstract class CYPageView extends View {
    /** Page index of the formula entry being edited. */
    public static int currentPageIndex = -1;
    /** Page index of the blank that has the focus. */
    public static int focusIndex = -1;

    /**
     * Both statics start at -1 and outlive any single view, so a new page sees the last values set
     * by any other.
     */
    public CYPageView(Context context) {
        super(context);
    }

    public CYPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CYPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

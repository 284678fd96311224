/*
 * Adds no behaviour to LinearLayout. Each constructor passes its arguments straight to the
 * matching LinearLayout constructor.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout base of the rounded state-colour layouts.
 */
public class RatioMarginLinearLayout extends LinearLayout {

    public RatioMarginLinearLayout(Context context) {
        super(context);
    }

    public RatioMarginLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioMarginLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This four-argument form exists only from API 21 on, like the super constructor it calls. The
     * annotation lets lint flag calls made on older versions.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RatioMarginLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}

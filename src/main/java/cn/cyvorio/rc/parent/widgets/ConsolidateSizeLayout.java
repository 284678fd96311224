package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical block that shows only its first child while collapsed and all children when
 * expanded; the toggle text view is marked selected while expanded.
 */
public class ConsolidateSizeLayout extends LinearLayout {

    public ConsolidateSizeLayout(Context context) {
        super(context);
    }

    public ConsolidateSizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConsolidateSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only children from index 1 are toggled, so the first child stays visible in both states. A
     * null toggle just skips the selected mark.
     */
    public void setExpanded(TextView toggle, boolean expanded) {
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
        if (toggle != null) {
            toggle.setSelected(expanded);
        }
    }
}

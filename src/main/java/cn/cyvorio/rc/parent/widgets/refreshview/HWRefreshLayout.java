package cn.cyvorio.rc.parent.widgets.refreshview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Refresh container of the study centre list, in the app's blue.
 */
public class HWRefreshLayout extends PullToRefreshView {

    public HWRefreshLayout(Context context) {
        this(context, null);
    }

    public HWRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The spinner uses one colour, the same blue as the progress ring.
        setColorSchemeColors(0xFF2BB5EF);
    }
}

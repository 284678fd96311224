/*
 * ScrollView that reports each scroll change to a single registered listener, passing the new and
 * previous vertical offsets.
 */
package cn.cyvorio.rc.parent.modules.children.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ChildrenScrollView extends ScrollView {

    public interface ScrollListener {
        public void onScrolled(int scrolledToY, int lastScrollY);
    }

    ScrollListener listener;

    public ChildrenScrollView(Context context) {
        super(context);
    }

    public ChildrenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildrenScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the vertical values t and oldt are forwarded; the horizontal ones are dropped. With
        // no listener, scrolling works as in a plain ScrollView.
        if (listener != null) {
            listener.onScrolled(t, oldt);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setScoreChangeListener(ScrollListener listener) {
        this.listener = listener;
    }
}

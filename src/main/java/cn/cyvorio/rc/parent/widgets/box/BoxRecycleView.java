/*
 * Wraps RecyclerView with a single init hook run by every constructor; the hook and both overrides
 * add nothing to the base behavior.
 */
package cn.cyvorio.rc.parent.widgets.box;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BoxRecycleView extends RecyclerView {
    /**
     * All three constructors end in init, so setup placed there applies whether the view is built
     * in code or inflated from XML.
     */
    public BoxRecycleView(Context context) {
        super(context);
        init();
    }

    public BoxRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BoxRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
    }
}

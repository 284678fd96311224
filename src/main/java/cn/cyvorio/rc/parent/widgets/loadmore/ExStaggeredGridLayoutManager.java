/*
 * Staggered grid layout manager that, before each measure pass, marks items whose spanSizeLookup
 * span exceeds 1 as full-span, so they stretch across all columns. It fetches each such view from
 * the recycler, sets full span on its layout params, then runs the normal measure.
 */
package cn.cyvorio.rc.parent.widgets.loadmore;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class ExStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Must be assigned before the first measure, because onMeasure queries it for every item
     * position.
     */
    GridLayoutManager.SpanSizeLookup spanSizeLookup;

    private final String tag = getClass().getSimpleName();

    public ExStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                                  int heightSpec) {
        for (int i = 0; i < getItemCount(); i++) {
            if(spanSizeLookup.getSpanSize(i) > 1) {
                // A failure while fetching or casting a view is printed and that position is
                // skipped; the remaining positions are still processed.
                try {
                    View view = recycler.getViewForPosition(i);
                    if (view != null) {
                        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
                        layoutParams.setFullSpan(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        super.onMeasure(recycler, state, widthSpec, heightSpec);
    }
}

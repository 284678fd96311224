/*
 * Makes items whose view type is 1002 take a single column in a grid RecyclerView, while every
 * other item fills the whole row. It does this by installing a span size lookup that asks the
 * adapter for the view type of each position.
 */
package com.cyvorio.rc.ocr;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

public class GridSpanUtils {

    public static void setupSpanLookup(RecyclerView recyclerView, final RecyclerView.Adapter adapter) {

        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Layout managers that are not grids are left unchanged.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // ViewType 为 1002 的条目只占一列
                    return adapter.getItemViewType(position) == 1002 ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }
}

/*
 * Horizontal bar that turns each adapter item into an equal-weight tab view and reports clicks.
 * When the child count differs from the adapter count, refreshTabs rebuilds every tab and its
 * click handler; otherwise it rebinds the existing children in place. A click passes the item at
 * that tab's index to the listener, then marks only the clicked view as selected.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.ListDataAdapter;

public class CommonTabBar<T> extends LinearLayout {

    public interface OnTabSelectedListener<T> {
        void onTabSelected(T data);
    }

    private ListDataAdapter<T> adapter;
    private OnTabSelectedListener<T> listener;
    /**
     * The last clicked tab; updateSelection selects only this child.
     */
    private View selectedView;

    public CommonTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setAdapter(ListDataAdapter<T> adapter) {
        this.adapter = adapter;
        refreshTabs();
    }

    public void refreshTabs() {
        if (this.adapter != null) {
            // Tabs are rebuilt only when the counts differ; with equal counts the existing
            // children are reused even if the items changed.
            if (getChildCount() != adapter.getCount()) {
                removeAllViews();
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    // The index is captured so each click handler reads the item at its own
                    // position.
                    final int index = i;
                    View view = adapter.getView(i, null, this);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Each tab has full width with weight 1, so the tabs split the bar's width
                    // equally.
                    param.weight = 1.0f;
                    addView(view, param);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            // The click is passed to the instrumentation agent before the tab
                            // logic runs.
                            VdsAgent.onClick(this, v);
                            T tab = adapter.getItem(index);
                            if (listener != null) {
                                listener.onTabSelected(tab);
                            }
                            // The listener is told first, and the selection highlight is updated
                            // afterwards.
                            selectedView = v;
                            updateSelection();
                        }
                    });
                }
            } else {
                for (int i = 0; i < this.adapter.getCount(); i++) {
                    // The returned view is ignored, so changes show only if the adapter updates
                    // the child it is given.
                    adapter.getView(i, getChildAt(i), this);
                }
            }
        }
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == selectedView) {
                child.setSelected(true);
            } else {
                child.setSelected(false);
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnTabBarClickListener(OnTabSelectedListener<T> listener) {
        this.listener = listener;
    }

}

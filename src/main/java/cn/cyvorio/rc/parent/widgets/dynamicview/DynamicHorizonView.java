/*
 * Shows every adapter item side by side in a single centered horizontal LinearLayout, with no rows
 * and no margins. attachAdapter stores the adapter and calls rebuildViews, which removes all
 * children and adds one new view per item in order, tagging each with its index. The shared click
 * listener reads that tag and reports it to the HorizonItemClickListener as both position and id.
 */
package cn.cyvorio.rc.parent.widgets.dynamicview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DynamicHorizonView extends LinearLayout {
    private SparseArray<View> itemViews;
    private int columnCount;
    private DynamicItemAdapter adapter;
    private DynamicHorizonView.HorizonItemClickListener itemClickListener;


    public interface HorizonItemClickListener {
        void onItemClick(View parent, View view, int position, long id);
    }

    private DynamicItemAdapter.ItemDataObserver dataObserver = new DynamicItemAdapter.ItemDataObserver() {
    };

    public DynamicHorizonView(Context context) {
        super(context);
        init(null);
    }

    public DynamicHorizonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DynamicHorizonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        itemViews = new SparseArray<View>();
    }

    public DynamicItemAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(DynamicItemAdapter a) {
        this.attachAdapter(a, 1);
    }

    /**
     * A null or empty adapter is stored, but the current children stay in place. The column value
     * does not affect the layout that rebuildViews builds.
     */
    public void attachAdapter(DynamicItemAdapter adapter, int column) {
        this.adapter = adapter;
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        columnCount = column;
        adapter.registerObserver(dataObserver);
        rebuildViews();
    }

    private void rebuildViews() {
        removeAllViews();
        itemViews.clear();
        int totalItemCount = adapter.getItemCount();
        // Items go left to right in adapter order. A LinearLayout does not wrap, so views beyond
        // the available width are not moved to a new line.
        for (int j = 0; j < totalItemCount; j++) {
            LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Each cell wraps its content and is centered horizontally; the Gravity.CENTER set in
            // init centers the whole row.
            tempParams.gravity = Gravity.CENTER_HORIZONTAL;
            View child = adapter.getView(j, adapter.getItem(j), null, this);
            itemViews.put(j, child);
            child.setOnClickListener(clickListener);
            child.setTag(j);
            addView(child, tempParams);
        }
    }

    private DynamicHorizonView.OnClickListener clickListener = new DynamicHorizonView.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The index comes from setTag in rebuildViews and is reported as both position and id.
            int realIndex = (int) v.getTag();
            if (itemClickListener != null) {
                itemClickListener.onItemClick(DynamicHorizonView.this, v, realIndex, realIndex);
            }
        }
    };


    public void setOnItemClickListener(DynamicHorizonView.HorizonItemClickListener listener) {
        this.itemClickListener = listener;
    }
}

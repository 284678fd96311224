/*
 * Lays out every item from an ItemListAdapter at once as a child of a vertical LinearLayout, with
 * no view recycling. Each row is tagged with its index and shares one click listener. That
 * listener reads the tag back and forwards the click to the registered OnItemClickListener.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 一个动态添加view的listview
 */

public class DynamicListView extends LinearLayout {
    private ItemListAdapter adapter;

    public DynamicListView(Context context) {
        super(context);
        init(null);
    }

    public DynamicListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DynamicListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
    }

    public ItemListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ItemListAdapter adapter) {
        // The adapter is stored before the null check, so passing null keeps the old rows on
        // screen while getAdapter returns null.
        this.adapter = adapter;
        if (adapter == null) {
            return;
        }
        removeAllViews();
        int count = this.adapter.getCount();
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            // Null item views are skipped, so child indexes can differ from adapter positions
            // while each row's tag still holds its adapter position.
            View itemView = this.adapter.getView(i, this.adapter.getItem(i), this);
            if (itemView != null) {
                itemView.setOnClickListener(clickListener);
                // The tag is the only link from a clicked row back to its position.
                itemView.setTag(i);
                addView(itemView);
            }
        }
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View adapterView, View view, int position, long id);
    }

    /**
     * The item listener is looked up at click time, so it can be set before or after setAdapter.
     */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO analytics SDK before handling it.
            VdsAgent.onClick(this, v);
            int position = (int) v.getTag();
            if (onItemClickListener != null) {
                // The position is passed as both position and id, and this view stands in as the
                // adapter view.
                onItemClickListener.onItemClick(DynamicListView.this, v, position, position);
            }

        }
    };
}

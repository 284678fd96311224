/*
 * Lays out an adapter's item views as a grid: a vertical LinearLayout holding one horizontal
 * LinearLayout per row. attachAdapter stores the adapter and column count, then rebuildViews
 * removes all rows and asks the adapter for every item view, putting item i in row i / columns at
 * slot i % columns. Margins come from XML attributes or the dp setters, and are read only during a
 * rebuild, so the setters must be called before attaching. Each child carries its index as a tag,
 * which the shared click listener passes on to the GridItemClickListener.
 */
package cn.cyvorio.rc.parent.widgets.dynamicview;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DynamicGridView extends LinearLayout {
    /**
     * Item views keyed by item index, cleared and refilled on every rebuild.
     */
    private SparseArray<View> itemViews;
    private int columnCount;
    private DynamicItemAdapter adapter;
    /**
     * Pixel gap to the right of each cell that is not in the final column; verticalMargin is the
     * top margin of every row after the first.
     */
    private float horizontalMargin;
    private float verticalMargin;
    private GridItemClickListener itemClickListener;

    public interface GridItemClickListener {
        void onItemClick(View parent, View view, int position, long id);
    }

    private DynamicItemAdapter.ItemDataObserver dataObserver = new DynamicItemAdapter.ItemDataObserver() {
    };

    public DynamicGridView(Context context) {
        super(context);
        init(null);
    }

    public DynamicGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DynamicGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        itemViews = new SparseArray<View>();
        if (attrs != null) {
            // Styleable indexes 0 and 1 give the horizontal and vertical margins in pixels, each 0
            // when unset.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.DynamicGridView);
            horizontalMargin = typedArray.getDimension(0, 0);
            verticalMargin = typedArray.getDimension(1, 0);
        }
    }

    public void setHorizionMargin(int margin) {
        this.horizontalMargin = dpToPx(margin);
    }

    public void setVerticalMargin(int margin) {
        this.verticalMargin = dpToPx(margin);
    }

    public DynamicItemAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(DynamicItemAdapter a) {
        this.attachAdapter(a, 1);
    }

    /**
     * column must be positive, since rebuildViews divides by it. A null or empty adapter still
     * replaces the stored adapter, but the method returns before touching the existing rows.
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
        // Rounds up: 7 items in 3 columns gives 7 / 3 = 2, plus one for the remainder, so 3 rows.
        int rowCount = totalItemCount / columnCount;
        if (totalItemCount % columnCount != 0) {
            rowCount++;
        }
        for (int i = 0; i < rowCount; i++) {
            int rowLayoutcolumnCount = 0;
            if (i < rowCount - 1) {
                rowLayoutcolumnCount = columnCount;
            } else {
                // The last row holds only the remainder (7 % 3 = 1 item). An exact fit such as 6
                // items leaves 0, which means a full row.
                rowLayoutcolumnCount = totalItemCount % columnCount;
                if (rowLayoutcolumnCount == 0) {
                    rowLayoutcolumnCount = columnCount;
                }
            }
            LinearLayout.LayoutParams temp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            if (i != 0) {
                temp.topMargin = (int) verticalMargin;
            }
            LinearLayout rowLayout = new LinearLayout(getContext());
            rowLayout.setLayoutParams(temp);
            addView(rowLayout);
            int j = 0;
            int realIndex = 0;
            while (j < rowLayoutcolumnCount) {
                realIndex = i * columnCount + j;
                int params_width = LayoutParams.WRAP_CONTENT;
                // With one column each cell fills the row width; otherwise cells wrap their
                // content.
                if (columnCount == 1) {
                    params_width = LayoutParams.MATCH_PARENT;
                }
                LinearLayout.LayoutParams tempParams = new LinearLayout.LayoutParams(params_width, LayoutParams.WRAP_CONTENT);
                tempParams.gravity = Gravity.CENTER;
                // j is always below columnCount, so this is true for every slot except the last
                // one of a full row. The final cell of a short last row therefore still gets the
                // right margin.
                if (columnCount != 1 && (j % columnCount) != (columnCount - 1)) {
                    tempParams.rightMargin = (int) horizontalMargin;
                }
                View child = adapter.getView(realIndex, adapter.getItem(realIndex), null, this);
                itemViews.put(realIndex, child);
                child.setOnClickListener(clickListener);
                child.setTag(realIndex);
                rowLayout.addView(child, tempParams);
                j++;
            }
        }
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tag set in rebuildViews holds the item index, which is passed as both position
            // and id.
            int realIndex = (int) v.getTag();
            if(itemClickListener != null) {
                itemClickListener.onItemClick(DynamicGridView.this, v, realIndex, realIndex);
            }
        }
    };

    public int dpToPx(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        return (int) (dp * scale + 0.5f);
    }
    public void setOnItemClickListener(GridItemClickListener listener) {
        this.itemClickListener = listener;
    }
}

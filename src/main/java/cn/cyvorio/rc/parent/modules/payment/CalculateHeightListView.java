/*
 * A list view that lays out every row at full height instead of scrolling, for use inside
 * scrolling parents. It also has a helper that sets another ListView's layout height to the sum of
 * its row heights and dividers.
 */
package cn.cyvorio.rc.parent.modules.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cyvorio.rc.commons.widgets.CustomListView;

public class CalculateHeightListView extends CustomListView {


    public CalculateHeightListView(Context context) {
        super(context);
    }

    public CalculateHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalculateHeightListView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its size in the low 30 bits. Shifting MAX_VALUE right by 2 gives the
        // largest size that fits, so AT_MOST lets the list grow to its full content height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setListViewHeightBasedOnChildren(ListView mListView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = mListView.getAdapter();

        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, mListView);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = mListView.getLayoutParams();
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            params.height = totalHeight + (mListView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));

            mListView.setLayoutParams(params);
        }
    }
}

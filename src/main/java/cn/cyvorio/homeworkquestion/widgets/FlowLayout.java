/*
 * Lays out children left to right and wraps to a new row when the next child, margins included,
 * would pass the available width. onMeasure walks the visible children once, adding up row widths
 * and heights for a wrap_content size. onLayout repeats the same wrapping against the final width,
 * groups children into the rows and rowHeights lists, then places each row below the one before.
 * Both passes cast every child's params to MarginLayoutParams, and the generateLayoutParams and
 * checkLayoutParams overrides are what make those casts hold.
 */
package cn.cyvorio.homeworkquestion.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

//自定义流布局，自动换行
public class FlowLayout extends ViewGroup {

    /**
     * Rebuilt on every onLayout. rows and rowHeights share an index, so rowHeights.get(i) is the
     * tallest margin-box height in rows.get(i).
     */
    private List<ArrayList<View>> rows = new ArrayList<>();
    private List<Integer> rowHeights = new ArrayList<>();
    /**
     * Scratch list for the row being filled. onLayout clones it when a row closes, and later
     * points it at each stored row while placing.
     */
    private ArrayList<View> currentRow = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size set by the super call is overwritten by setMeasuredDimension at the end of this
        // method.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //得到父容器为它设置的测量模式和建议的宽，高
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0;
        int height = 0;

        //记录每一行的宽，高
        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Children are measured against the layout's own specs, so any one child may take the
            // full width, and margins are added on top afterwards.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams layoutParams = (MarginLayoutParams) child
                    .getLayoutParams();
            int childWidth = child.getMeasuredWidth() + layoutParams.leftMargin
                    + layoutParams.rightMargin;
            int childHeight = child.getMeasuredHeight() + layoutParams.topMargin
                    + layoutParams.bottomMargin;
            // Wrap example: with sizeWidth 300 and children 120, 120 and 100 wide (margins
            // included), 120+120=240 fits, but 240+100=340 does not. The first row closes at 240
            // and a new row starts at 100.
            if (lineWidth + childWidth > sizeWidth) {
                // Including childWidth in the max means a single child wider than sizeWidth still
                // counts toward the reported width.
                width = Math.max(width, Math.max(lineWidth, childWidth));
                lineWidth = childWidth;
                height += lineHeight;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
        }
        // The last row never reaches the wrap branch, so it is added here. In the example the
        // wrap_content result is 240 wide, and its height is the sum of the two row heights.
        width = Math.max(width, lineWidth);
        height += lineHeight;
        //wrap_content
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
    }

    /**
     * 与当前ViewGroup对应的LayoutParams
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get their params here, so their layout_margin attributes are
        // read.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Converts params from children added in code, so the MarginLayoutParams casts in both
        // passes hold.
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     *
     * 存储所有的View，一行一行的存储，一行存在一个List内，如对应rows: [[view1,view2],[view3,view4,view5]]
     * 表示第一行有两个view，第二行有三个view，系统的viewGroup中有个抽象方法，由各个子类去实现，抽象的布局方法完成子元素的摆放。
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //清空
        rows.clear();
        rowHeights.clear();
        // Wraps against the width settled by measuring, using the same margin-inclusive rule as
        // onMeasure.
        int width = getWidth();
        currentRow.clear();
        int childCount = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            if (lineWidth + lp.leftMargin + childWidth + lp.rightMargin > width) {//需要换行
                rowHeights.add(lineHeight);//保存当前行高
                // A clone is stored because currentRow is cleared and refilled for the next row
                // right after.
                rows.add((ArrayList<View>) currentRow.clone());//保存当前行View
                lineWidth = 0;
                lineHeight = 0;
                //重新开启新行， 开始记录
                currentRow.clear();
            }
            lineWidth += (childWidth + lp.leftMargin + lp.rightMargin);
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            currentRow.add(child);
        }
        //处理最后一行，最后一行未换行，不会走到上面的逻辑
        rowHeights.add(lineHeight);
        // Stored without copying. After the placing loop, currentRow points at this same list, and
        // the next onLayout clears it only after rows itself is cleared. With no visible children
        // this adds one empty row of height 0, and nothing gets placed.
        rows.add(currentRow);

        int lineNum = rows.size();
        int top = 0;
        for (int i = 0; i < lineNum; i++) {
            currentRow = rows.get(i);
            lineHeight = rowHeights.get(i);
            int left = 0;
            int viewSize = currentRow.size();
            for (int j = 0; j < viewSize; j++) {
                View child = currentRow.get(j);
                // GONE children are left out of the rows above and are not placed here, so left
                // does not advance past them.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();
                // Each child is offset by its own margins from the row's running left edge. For
                // example, a first child 100 wide with margins 10 and 10 moves left to 120, and a
                // next child with leftMargin 8 lands at x=128.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin;
            }
            // Rows stack by the tallest margin box in each, so shorter children sit at the top of
            // their row.
            top += lineHeight;
        }
    }
}

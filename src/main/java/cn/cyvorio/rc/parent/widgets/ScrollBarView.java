/*
 * Tab indicator that follows a ViewPager when registered as its page-change listener. The screen
 * width is split into pageCount equal slots, and one indicator view is kept centered in the
 * current page's slot by setting its left margin. While scrolling, a share of the pager's pixel
 * offset is added, so the indicator slides between slots instead of jumping.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.R;

public class ScrollBarView extends LinearLayout implements ViewPager.OnPageChangeListener {

    private View indicatorView;
    private Drawable indicatorDrawable;
    private float indicatorWidth;
    private float indicatorHeight;
    private int pageCount;

    private int screenWidth;      //手机屏幕宽度
    private int pageWidth;        //每个Fragment页面对应的滑块区域宽度
    private float offset;         //滑块区域的偏移量

    public ScrollBarView(Context context) {
        super(context);
        initAttrs(context, null);
    }

    public ScrollBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public ScrollBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScrollBarView);

        indicatorDrawable = a.getDrawable(0);
        // The indicator size defaults to 22 x 5 dp and the page count to 2. A page count of 0
        // would make the integer division below throw.
        indicatorWidth = a.getDimension(1, dp2px(context, 22));
        indicatorHeight = a.getDimension(2, dp2px(context, 5));
        pageCount = a.getInt(3, 2);

        a.recycle();

        screenWidth = getScreenWidth(context);
        pageWidth = screenWidth / pageCount;
        // This left margin centers the indicator in slot 0. With a 1080 px screen and 2 pages,
        // pageWidth is 540, and a 66 px indicator gives 270 - 33 = 237.
        offset = pageWidth / 2 - indicatorWidth / 2;

        setOrientation(LinearLayout.VERTICAL);

        indicatorView = new View(context);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams((int) indicatorWidth, (int) indicatorHeight);
        indicatorView.setBackgroundDrawable(indicatorDrawable);
        addView(indicatorView, lp);

        moveIndicator(0, 0);
    }


    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel.
        return (int) (dpValue * scale + 0.5f);
    }

    //获取设备的宽度（px）
    private int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        } else {
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            return wm.getDefaultDisplay().getWidth();
        }
    }

    /**
     * 移动indicator
     *
     * @param position 当前Fragment的页面标记（从0开始计数）
     * @param offset   附加的偏移像素
     */
    private void moveIndicator(int position, int offset) {
        // The margin is the slot start plus the centering offset plus the extra pixels. In the
        // example above, page 1 lands at 237 + 540 = 777.
        float indicatorLeft = this.offset + pageWidth * position;
        indicatorLeft += offset;

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) indicatorView.getLayoutParams();
        lp.leftMargin = (int) indicatorLeft;
        indicatorView.setLayoutParams(lp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Dividing the pager's pixel offset by pageCount scales one page of travel to one slot. If
        // the pager is screen-wide, 540 px of a 1080 px swipe with 2 pages becomes 270 px, half a
        // slot.
        moveIndicator(position, positionOffsetPixels / pageCount);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

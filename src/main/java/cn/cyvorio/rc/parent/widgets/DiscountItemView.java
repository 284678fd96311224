/*
 * Builds one row per TextSize entry, using title as the label, subtitle as the secondary text and
 * width as the amount. The height field works as a code that picks the price format. While filling
 * rows, it tracks which price text is longest. After layout, it copies that price view's measured
 * width to every stored price view so the price column lines up.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.model.TextSize;

import java.util.List;

/**
 * 优惠项列表，价格列宽度对齐
 */

public class DiscountItemView extends LinearLayout {
    /**
     * Holds the price views to align, one slot per row; only rows with codes 1 and 4 fill their
     * slot, the rest stay null.
     */
    private TextView[] priceViews;
    /**
     * Index of the row whose price string has the most characters; ties keep the earlier row
     * because the comparison is strict.
     */
    private int maxIndex = 0;
    private int maxLength = 0;

    public DiscountItemView(Context context) {
        super(context);
        initView();
    }

    public DiscountItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DiscountItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setDataList(List<TextSize> mData) {
        removeAllViews();
        if (mData != null && mData.size() > 0) {
            int length = mData.size();
            priceViews = new TextView[length];
            // Reset on each call so a shorter new list is not indexed with a stale maximum.
            maxIndex = 0;
            maxLength = 0;
            for (int i = 0; i < mData.size(); i++) {
                TextSize textSize = mData.get(i);
                View mDisView = LayoutInflater.from(getContext()).inflate(R.layout.layout_discount_item, this, false);
                addView(mDisView);
                TextView textName = (TextView) mDisView.findViewById(R.id.text_name);
                TextView textItemName = (TextView) mDisView.findViewById(R.id.text_item_name);
                TextView textPrice = (TextView) mDisView.findViewById(R.id.text_price);
                textItemName.setText(textSize.subtitle);
                textName.setText(textSize.title);
                // The params come from inflating against this LinearLayout, which is why they can
                // be cast to MarginLayoutParams.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDisView.getLayoutParams();
                if (!TextUtils.isEmpty(textSize.title)) {
                    textName.setText(textSize.title);
                } else {
                    // Rows without a title get a 5-pixel top margin.
                    params.topMargin = 5;
                }
                // Code 3 shows "无可用", hides the subtitle and skips the length tracking, so it
                // never becomes the width reference.
                if (textSize.height == 3) {
                    textItemName.setVisibility(GONE);
                    textPrice.setText("无可用");
                } else {
                    if (textSize.height == 2) {
                        // Code 2 shows a negative amount but is not stored, yet its length still
                        // counts. If it is longest, the null check below stops the alignment.
                        textPrice.setText("¥ -" + textSize.width);
                    } else if(textSize.height == 4){
                        textPrice.setText("¥ -" + textSize.width);
                        priceViews[i] = textPrice;
                    } else if (textSize.height == 1) {
                        textPrice.setText("¥ " + textSize.width);
                        priceViews[i] = textPrice;
                    }
                    // Length is in characters; for example, "¥ -20" has 5 and "¥ 100" has 5, so
                    // the earlier of the two stays maximal.
                    int curLen = textPrice.getText().toString().length();
                    if (curLen > maxLength) {
                        maxLength = curLen;
                        maxIndex = i;
                    }
                }
                mDisView.setLayoutParams(params);
            }
            // No alignment happens when the longest price belongs to a row without a stored view.
            if (priceViews[maxIndex] == null) {
                return;
            }
            // Widths are only known after layout, so the copy waits for a global layout pass.
            priceViews[maxIndex].getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Detaches the listener through this view's observer, using the pre-16 method
                    // name on older releases, so the widths are not reset on every later layout.
                    ViewTreeObserver obs = DiscountItemView.this.getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= 16) {
                        obs.removeOnGlobalLayoutListener(this);
                    } else {
                        obs.removeGlobalOnLayoutListener(this);
                    }
                    if (maxIndex > -1 && maxIndex < priceViews.length) {
                        // The reference width is the laid-out width of the longest price view, and
                        // setWidth also fixes that view itself to the same value.
                        int mW = priceViews[maxIndex].getWidth();
                        for (TextView temp : priceViews) {
                            if (temp != null) {
                                temp.setWidth(mW);
                            }
                        }
                    }
                }
            });
        }
    }
}

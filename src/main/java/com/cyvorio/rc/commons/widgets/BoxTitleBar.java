/*
 * Restyles the framework's common title bar with this app's colours, button backgrounds and text
 * sizes. It also exposes the inner widgets to callers. The two colour setters run on the UI thread
 * and also make the bar visible.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.widget.CommonTitleBar;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.R;

public class BoxTitleBar extends CommonTitleBar {
    public BoxTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        // super.initView runs first, so the styling below is applied after the base defaults and
        // overrides them.
        super.initView();
        setTitleBgColor(getContext().getResources().getColor(R.color.color_main));
        backBtn.setImageResource(R.drawable.title_bar_back);
        backBtn.setBackgroundResource(R.drawable.title_bar_btn_bg);
        // DIP units keep these sizes fixed regardless of the user's font scale setting.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        subTitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        menuImageBtn.setBackgroundResource(R.drawable.title_bar_btn_bg);
        menuTextView.setBackgroundResource(R.drawable.title_bar_btn_bg);
        menuTextView.setTextColor(getContext().getResources().getColor(R.color.title_bar_more_txt_color));
        menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        // Assumes the subtitle sits in a LinearLayout. Its top margin is set to 0 px.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) subTitleText.getLayoutParams();
        params.topMargin = DensityUtils.dip2px(0.0F);
    }

    public TextView getTitleText() {
        return titleText;
    }

    public void setSubTitleColor(final int color) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Changing a colour also makes the whole bar visible, even if it was hidden.
                setVisibility(View.VISIBLE);
                if (subTitleText != null) {
                    subTitleText.setTextColor(color);
                }
            }
        });
    }

    public void setMenuTextColor(final int color) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(View.VISIBLE);
                if (menuTextView != null) {
                    menuTextView.setTextColor(color);
                }
            }
        });
    }

    public void setTitleBarListener(View.OnClickListener listener) {
        // The listener is attached to the whole bar, not to a single button.
        setOnClickListener(listener);
    }

    public ImageButton getBackBtn() {
        return backBtn;
    }

    public TextView getFatherMenuTextView() {
        return menuTextView;
    }

    public ImageView getMenuImageBtn() {
        return menuImageBtn;
    }

}

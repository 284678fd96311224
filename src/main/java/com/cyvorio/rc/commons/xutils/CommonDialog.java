/*
 * Message-style dialog on top of FrameDialog. onCreateView inflates the common layout and caches
 * its parts. fillDialog then adds the caller's content, title, optional icon and up to two buttons
 * that report to a DialogHelper.DialogCallback. The views exist only after FrameDialog's factories
 * have run the content hook, so fillDialog must come after creation, as it does in
 * DialogHelper.showDialog. A touch that reaches the root view closes the dialog, and the back key
 * is consumed while backDisabled is false.
 */
package com.cyvorio.rc.commons.xutils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;

import java.util.ArrayList;
import java.util.List;

public class CommonDialog extends FrameDialog {

    /**
     * While false, onKeyDown consumes the back key so it never reaches the base class.
     */
    private boolean backDisabled;

    private View titleContainer;
    private TextView titleView;
    private View panel; //弹窗panel
    private ImageView iconView; //图标
    private ViewGroup container; //内容

    private View optionContainer;
    private TextView confirmView;
    private TextView cancelView;
    private View divider;

    /**
     * Buttons that fillDialog made visible, confirm first and cancel second.
     */
    private List<View> buttons;
    private View.OnClickListener clickListener;

    @Override
    public View onCreateView() {
        // getActivityIn must already hold the activity at this point; every FrameDialog factory
        // calls setActivityIn before it builds content.
        View v = View.inflate(getActivityIn(), R.layout.dialog_common, null);

        initViews(v);
        return v;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }


    private void initViews(View v) {
        container = (ViewGroup) v.findViewById(R.id.dialog_common_container);
        container.setVisibility(View.VISIBLE);
        titleContainer = v.findViewById(R.id.dialog_common_title_container);
        titleView = (TextView) v.findViewById(R.id.dialog_common_title);
        panel = v.findViewById(R.id.dialog_common_panel);
        iconView = (ImageView) v.findViewById(R.id.dialog_common_icon);
        setCanceledOnTouchOutside(true);
        divider = v.findViewById(R.id.dialog_common_devider);
        // The listener is attached only if the root view exists when content is built. It
        // dismisses and returns false, so the touch is not consumed, and an error thrown by
        // dismiss is printed, not rethrown.
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
        buttons = new ArrayList<>();
        confirmView = (TextView) v.findViewById(R.id.dialog_common_confirm);
        cancelView = (TextView) v.findViewById(R.id.dialog_common_cancel);
        optionContainer = v.findViewById(R.id.dialog_common_opt_container);
    }

    /**
     * whichButton passed to the callback is 0 for confirm and 1 for cancel. A null or empty text
     * hides that button, and iconId 0 means no icon.
     */
    public void fillDialog(View content, final String title, final String confirmText, final String cancelText, int iconId, final DialogHelper.DialogCallback callback) {
        container.addView(content);

        // 标题
        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
        }

        // These are cast to RelativeLayout params, so the panel's parent in dialog_common must be
        // a RelativeLayout. The icon branch below likewise needs the content container inside a
        // LinearLayout.
        RelativeLayout.LayoutParams panelLayoutParams = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        //图标
        if (iconId != 0) {
            // With an icon, both the panel and the content container get a 28dp top margin,
            // converted to pixels for the device density.
            panelLayoutParams.topMargin = DensityUtils.dip2px(28.0F);
            iconView.setImageResource(iconId);
            iconView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dip2px(28.0F);
        }

        // One listener serves both buttons and tells them apart by view id. A null callback makes
        // clicks do nothing, and exceptions from the callback are printed, not rethrown.
        clickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO SDK before any handling.
                VdsAgent.onClick(this, v);
                if (callback == null || v == null) {
                    return;
                }
                try {
                    int viewId = v.getId();
                    if (viewId == R.id.dialog_common_confirm) {
                        callback.onButtonClick(CommonDialog.this, 0);
                    } else if (viewId == R.id.dialog_common_cancel) {
                        callback.onButtonClick(CommonDialog.this, 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // 确定选项
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setOnClickListener(clickListener);
            buttons.add(confirmView);
        } else {
            confirmView.setVisibility(View.GONE);
            // The divider is hidden as soon as either button is missing and shows only when both
            // are present.
            divider.setVisibility(View.GONE);
        }

        //取消选项
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(clickListener);
            buttons.add(cancelView);
        } else {
            cancelView.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // With neither button present, the whole option row is hidden.
        if (TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(cancelText)) {
            optionContainer.setVisibility(View.GONE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so while backDisabled is false the base class
        // never sees it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !backDisabled) {
            return true;//拦截返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public com.nineoldandroids.animation.Animator getOutAnimator() {
        return super.getOutAnimator();
    }
}

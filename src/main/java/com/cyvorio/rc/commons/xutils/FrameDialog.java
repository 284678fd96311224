package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;

/**
 * 自定义弹出框控制器
 */

public abstract class FrameDialog extends DialogFragment<DialogPresenter> {
    private Activity mActivity;
    private boolean isShow;

    public static FrameDialog create(Activity activity, Class<?> class_, int marginLeft) {
        // marginLeft is a horizontal margin in dp, while the top margin passed on is already in px
        // (50dp converted).
        return create(activity, class_, marginLeft, DensityUtils.dip2px(50.0F), DialogFragment.AnimStyle.STYLE_DROP);
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        if (getRootView() != null) {
            getRootView().setBackgroundColor(getResources().getColor(R.color.color_black_20));
        }
        // isShow marks that the view exists; dismiss checks it so repeated dismiss calls reach the
        // superclass only once.
        isShow = true;
    }

    public static FrameDialog create(Activity activity, Class<?> class_, int marginLeft, int marginTop, DialogFragment.AnimStyle animStyle) {
        FrameDialog dialog = null;
        // Returns null for a missing or finishing activity, so callers must null-check the result.
        if (activity == null || activity.isFinishing()) {
            return dialog;
        }
        dialog = (FrameDialog) DialogFragment.newFragment(activity, class_);
        dialog.setAnimationType(AnimationType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(animStyle);
        dialog.setTitleStyle(1);
        dialog.setHorizontalMarginDp(marginLeft);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAlign(10);
        dialog.setMargin(marginTop);
        dialog.setActivityIn(activity);
        // onCreateView runs only after setActivityIn, because subclasses inflate views with
        // getActivityIn().
        dialog.setContent(dialog.onCreateView());
        return dialog;
    }

    public abstract View onCreateView();

    public static FrameDialog createCenterDialog(Activity activity, Class<?> class_, int marginLeft) {
        FrameDialog dialog;
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        dialog = (FrameDialog) DialogFragment.newFragment(activity, class_);
        dialog.setAnimationType(AnimationType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        dialog.setTitleStyle(1);
        dialog.setHorizontalMarginDp(marginLeft);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setActivityIn(activity);
        // Unlike create, this sets no align or margin, leaving the default position.
        dialog.setActivity(activity);
        dialog.setContent(dialog.onCreateView());
        return dialog;
    }

    public void setActivityIn(Activity activity) {
        mActivity = activity;
    }

    @Override
    public Activity getActivityIn() {
        return mActivity;
    }

    private int mMargin = 0;

    public void setHorizontalMarginDp(int margin) {
        mMargin = margin;
    }

    @Override
    protected int getWinsHorizontalMarginDp() {
        return mMargin;
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();
        mContentPanel.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initContent(View content) {
        super.initContent(content);
    }

    @Override
    protected void initCtrlPanel() {
    }

    @Override
    public void dismiss() {
        // Dismissing after the activity is finishing is skipped, and isShow stays unchanged.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        if (isShow) {
            super.dismiss();
            isShow = false;
        }

    }
}

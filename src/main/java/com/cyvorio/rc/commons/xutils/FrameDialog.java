/*
 * Base for the app's custom dialogs on the framework DialogFragment. Static factories create the
 * fragment, apply a look (animation, slide, title style, margins, alignment), record the activity,
 * and then build content through createContent, which tries a fixed chain of overridable hooks.
 * getActivityIn returns the stored activity to those hooks, and dismiss checks it. isShow is set
 * when views are created and cleared on dismiss, so dismiss runs once per showing. The base title
 * bar and control panel setup is skipped, and the content panel is transparent over a tinted root.
 */
package com.cyvorio.rc.commons.xutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;

/**
 * 自定义弹出框控制器
 */

public abstract class FrameDialog extends DialogFragment<DialogPresenter> {
    /**
     * Activity handed over by the factories; getActivityIn returns it and dismiss checks it.
     */
    private Activity mActivity;
    /**
     * True from view creation until dismiss runs.
     */
    private boolean isShow;

    public static FrameDialog create(Activity activity, Class<?> class_, int marginLeft) {
        // The top margin defaults to 50dp, converted to pixels here, and the animation is the
        // drop-in style.
        return create(activity, class_, marginLeft, DensityUtils.dip2px(50.0F), DialogFragment.AnimStyle.STYLE_DROP);
    }

    @Override
    public void onViewCreatedImpl(View rootView, Bundle savedInstanceState) {
        super.onViewCreatedImpl(rootView, savedInstanceState);
        if (getRootView() != null) {
            // The root's background is the color_black_20 resource, which shows behind the content
            // panel that initAllViews makes transparent.
            getRootView().setBackgroundColor(getResources().getColor(R.color.color_black_20));
        }
        // The dialog is marked shown before the callback runs, so a dismiss called from onShown
        // goes through.
        isShow = true;
        if (mShowCallback != null) {
            mShowCallback.onShown();
        }
    }

    public static FrameDialog create(Activity activity, Class<?> class_, int marginLeft, int marginTop, DialogFragment.AnimStyle animStyle) {
        FrameDialog dialog = null;
        // A missing or finishing activity yields null, which callers must check for.
        if (activity == null || activity.isFinishing()) {
            return dialog;
        }
        // Unlike createCenterDialog and newFragment, this path calls only setActivityIn and not
        // setActivity. It also aligns the dialog to the parent's top, using marginTop as its
        // margin.
        dialog = (FrameDialog) DialogFragment.newFragment(activity, class_);
        dialog.setAnimationType(AnimationType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(animStyle);
        dialog.setTitleStyle(1);
        dialog.setHorizontalMarginDp(marginLeft);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setAlign(RelativeLayout.ALIGN_PARENT_TOP);
        dialog.setMargin(marginTop);
        dialog.setActivityIn(activity);
        // Content is built last, after setActivityIn, so the hooks can use getActivityIn; no
        // arguments are passed to them.
        dialog.setContent(dialog.createContent(null));
        return dialog;
    }

    /**
     * Content view hooks: a subclass overrides one of them; the first that returns a view is the
     * dialog's content. The Bundle is the arguments given to createDialog/newFragment.
     */
    public View onCreateView() {
        return null;
    }

    public View createView() {
        return null;
    }

    public View onCreateView(Bundle args) {
        return null;
    }

    public View createView(Bundle args) {
        return null;
    }

    public View createDialogView(Bundle args) {
        return null;
    }

    public View createContentView(Bundle args) {
        return null;
    }

    public View onCreateDialogView(Bundle args) {
        return null;
    }

    public View buildContentView(Bundle args) {
        return null;
    }

    /**
     * Example: CommonDialog overrides only onCreateView(), so the six Bundle hooks and
     * createView() return null and the chain ends at the final step. If every hook returns null,
     * the content is null.
     */
    private View createContent(Bundle args) {
        View content = onCreateView(args);
        if (content == null) {
            content = createView(args);
        }
        if (content == null) {
            content = createDialogView(args);
        }
        if (content == null) {
            content = createContentView(args);
        }
        if (content == null) {
            content = onCreateDialogView(args);
        }
        if (content == null) {
            content = buildContentView(args);
        }
        if (content == null) {
            content = createView();
        }
        if (content == null) {
            content = onCreateView();
        }
        return content;
    }

    /**
     * Builds the dialog with its arguments and content, without the default look that
     * createDialog sets; marginLeft is a horizontal margin in dp.
     */
    @SuppressWarnings("unchecked")
    public static <T extends FrameDialog> T newFragment(Activity activity, Class<T> class_, int marginLeft, Bundle args) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FrameDialog dialog = (FrameDialog) DialogFragment.newFragment(activity, class_);
        // Arguments are set only when given, but args is passed to the hooks either way.
        if (args != null) {
            dialog.setArguments(args);
        }
        dialog.setHorizontalMarginDp(marginLeft);
        dialog.setActivityIn(activity);
        dialog.setActivity(activity);
        // As with the other factories, the activity is stored before the hooks run.
        dialog.setContent(dialog.createContent(args));
        return (T) dialog;
    }

    /**
     * Centered dialog: no animation between scenes, drop-in style, closes on a touch outside.
     */
    public static <T extends FrameDialog> T createDialog(Activity activity, Class<T> class_, int marginLeft, Bundle args) {
        // createDialog sets no alignment or margin; createPositionedDialog adds those on top of
        // it.
        T dialog = newFragment(activity, class_, marginLeft, args);
        if (dialog == null) {
            return null;
        }
        dialog.setAnimationType(AnimationType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_DROP);
        dialog.setTitleStyle(1);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static <T extends FrameDialog> T createDialog(Activity activity, Class<T> class_, int marginLeft) {
        return createDialog(activity, class_, marginLeft, null);
    }

    public static <T extends FrameDialog> T createDialog(Activity activity, Class<T> class_, Bundle args) {
        return createDialog(activity, class_, 0, args);
    }

    public static <T extends FrameDialog> T create(Activity activity, Class<T> class_, int marginLeft, Bundle args) {
        return createDialog(activity, class_, marginLeft, args);
    }

    public static <T extends FrameDialog> T create(Activity activity, Class<T> class_, Bundle args) {
        return createDialog(activity, class_, 0, args);
    }

    /**
     * Dialog placed marginTop px from the top (align 10), like create with a top margin; a null
     * animStyle keeps the drop-in style.
     */
    public static <T extends FrameDialog> T createPositionedDialog(Activity activity, Class<T> class_, int marginLeft,
                                                                   int marginTop, DialogFragment.AnimStyle animStyle, Bundle args) {
        // Starts from createDialog's defaults, so the drop style stays unless an animStyle is
        // given.
        T dialog = createDialog(activity, class_, marginLeft, args);
        if (dialog == null) {
            return null;
        }
        if (animStyle != null) {
            dialog.setAnimStyle(animStyle);
        }
        dialog.setAlign(RelativeLayout.ALIGN_PARENT_TOP);
        dialog.setMargin(marginTop);
        return dialog;
    }

    /**
     * Called once the dialog's views exist on screen.
     */
    public static abstract class ShowCallback {
        public abstract void onShown();
    }

    /**
     * Null unless set, and onViewCreatedImpl calls it only when it is set.
     */
    private ShowCallback mShowCallback;

    public void setShowCallback(ShowCallback callback) {
        mShowCallback = callback;
    }

    /**
     * View placed above the content; none by default.
     */
    public View getTopView() {
        return null;
    }

    /**
     * Applies the same settings as createDialog with no arguments, but the look is set before the
     * content hooks run rather than after. The class is unchecked, so the caller casts the result,
     * as DialogHelper does to CommonDialog.
     */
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
        dialog.setActivity(activity);
        dialog.setContent(dialog.createContent(null));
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

    /**
     * Stored in dp and given to the base class through getWinsHorizontalMarginDp.
     */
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
        // Runs after super.initAllViews, so the base setup is finished before the content panel is
        // made transparent.
        mContentPanel.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Empty override, so the base class's title bar setup does not run.
     */
    @Override
    protected void initTitleBar() {
    }

    @Override
    protected void initContent(View content) {
        super.initContent(content);
    }

    /**
     * Empty override, so the base class's control panel setup does not run.
     */
    @Override
    protected void initCtrlPanel() {
    }

    @Override
    public void dismiss() {
        // Does nothing when the activity is missing or finishing, and isShow then keeps its value.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        // Only a shown dialog is dismissed, and the flag is cleared afterwards, so a second call
        // does nothing until views are created again.
        if (isShow) {
            super.dismiss();
            isShow = false;
        }

    }
}

/*
 * A dialog shown as a page over the current activity. show picks a host activity and adds this
 * fragment. onCreateViewImpl builds a full-screen RelativeLayout holding a white vertical panel
 * with a title, content and a two-button bar, and the init methods decide which of those parts are
 * visible. Setters store their value and reapply it at once if the views already exist. Button
 * clicks and cancels go to the listeners when set and otherwise dismiss the dialog. getOutAnimator
 * supplies the closing animation chosen by setAnimStyle.
 */
package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.solsabex.framework.service.fragment.FragmentContainer;

/**
 * 以页面形式显示的对话框: 标题、内容和最多两个按钮(0 为确定, 1 为取消), 盖在当前页面之上.
 */
public class DialogFragment<T extends SceneTransitionHelper> extends BaseUIFragment<T> {

    /**
     * 对话框关闭时的动画
     */
    public enum AnimStyle {
        /** 内容缩小消失 */
        STYLE_SCALE,
        /** 内容向下落出屏幕 */
        STYLE_DROP,
        /** 整个对话框向下移出 */
        STYLE_BOTTOM
    }

    /**
     * 按钮点击回调; 默认 onDialogClick 转给 onItemClick
     */
    public static abstract class OnDialogListener {
        /**
         * Calls flow from onDialogClick to onItemClick, and the button listeners below pass
         * onItemClick on to onButtonClick. which is 0 for confirm and 1 for cancel. Setting a
         * listener replaces the automatic dismissal, so it must call dismiss itself to close the
         * dialog.
         */
        public void onDialogClick(DialogFragment<?> dialog, int which) {
            onItemClick(dialog, which);
        }

        public void onItemClick(DialogFragment<?> dialog, int which) {
        }
    }

    /**
     * Adds nothing to OnDialogListener; subclasses override onItemClick or onDialogClick directly.
     */
    public static abstract class OnDialogClickListener extends OnDialogListener {
    }

    public static abstract class ButtonListener extends OnDialogListener {
        @Override
        public void onItemClick(DialogFragment<?> dialog, int which) {
            onButtonClick(dialog, which);
        }

        public abstract void onButtonClick(DialogFragment<?> dialog, int which);
    }

    public static abstract class OnButtonClickListener extends OnDialogListener {
        @Override
        public void onItemClick(DialogFragment<?> dialog, int which) {
            onButtonClick(dialog, which);
        }

        public abstract void onButtonClick(DialogFragment<?> dialog, int which);
    }

    /**
     * 点击外部或返回键取消对话框时回调; 未设置时直接关闭
     */
    public static abstract class OnCancelListener {
        /**
         * When set, it replaces the dismissal that cancel would do, so the implementation closes
         * the dialog itself if it wants it closed.
         */
        public abstract void onCancel(DialogFragment<?> dialog);
    }

    /** 对话框最外层(铺满屏幕, 含遮罩) */
    protected View mRootView;
    /**
     * White panel placed inside dialogRoot; it is what STYLE_SCALE and STYLE_DROP animate.
     */
    protected LinearLayout mContentPanel;
    protected TextView mTitleTxtView;
    protected View mTitleDivider;
    protected FrameLayout mContentContainer;
    protected View mCtrlDivider;
    protected LinearLayout mButtonPanel;
    protected Button mCancelBtn;
    protected View mBtnDivider;
    protected Button mConfirmBtn;

    /**
     * Full-screen layer returned as the fragment's view. A tap on it outside the panel cancels
     * only when canceledOnTouchOutside is true.
     */
    private RelativeLayout dialogRoot;
    /**
     * View from setContent; when it is null, onCreateViewImpl falls back to createContentView.
     */
    private View content;
    private String title;
    private String positiveText;
    private String negativeText;
    /**
     * Fallback host for show, and the context dp uses when the fragment is not attached.
     */
    private Activity activity;
    /**
     * null means getOutAnimator returns no animation.
     */
    private AnimStyle animStyle;
    /**
     * Applied to the panel only in onCreateViewImpl, so setAlign after the view is built has no
     * effect until it is built again.
     */
    private int align = RelativeLayout.CENTER_IN_PARENT;
    /**
     * Like align, this is read only when the view is built.
     */
    private int margin = 0;
    /**
     * Both flags are read when a tap or key arrives, so changing them takes effect on the next
     * event.
     */
    private boolean canceledOnTouchOutside = false;
    private boolean cancelOnBackPressed = true;
    private OnDialogListener onDialogListener;
    private OnCancelListener onCancelListener;

    public DialogFragment() {
        setTitleStyle(1);
        setSlideable(false);
        setAnimationType(AnimationType.ANIM_NONE);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // mRootView keeps the base page's root view, while dialogRoot is what this method returns.
        mRootView = getRootView();
        dialogRoot = new RelativeLayout(getActivity());
        dialogRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canceledOnTouchOutside) {
                    cancel();
                }
            }
        });
        // initAllViews must run first because the next three calls use the views it creates.
        initAllViews();
        initTitleBar();
        initContent(content != null ? content : createContentView());
        initCtrlPanel();

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The panel fills the width less 40dp on each side by default, which is 80px per side at
        // density 2. The top margin applies under any align rule, including the default centering.
        int horizontal = dp(getWinsHorizontalMarginDp());
        lp.leftMargin = horizontal;
        lp.rightMargin = horizontal;
        lp.topMargin = margin;
        lp.addRule(align);
        dialogRoot.addView(mContentPanel, lp);
        return dialogRoot;
    }

    /**
     * 创建对话框的各部分
     */
    protected void initAllViews() {
        // Builds the parts from top to bottom: the title (48dp tall, 15dp left inset), a 1px
        // divider, the content container, another 1px divider, and a 48dp button bar. In the bar,
        // cancel sits left and confirm right, each taking half the width around a 1px divider.
        Context context = getActivity();
        mContentPanel = new LinearLayout(context);
        mContentPanel.setOrientation(LinearLayout.VERTICAL);
        mContentPanel.setBackgroundColor(Color.WHITE);
        // 点击内容不算点击外部
        mContentPanel.setClickable(true);

        mTitleTxtView = new TextView(context);
        mTitleTxtView.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        titleLp.leftMargin = dp(15);
        mContentPanel.addView(mTitleTxtView, titleLp);

        mTitleDivider = new View(context);
        mTitleDivider.setBackgroundColor(0xFFE5E5E5);
        mContentPanel.addView(mTitleDivider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mContentContainer = new FrameLayout(context);
        mContentPanel.addView(mContentContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mCtrlDivider = new View(context);
        mCtrlDivider.setBackgroundColor(0xFFE5E5E5);
        mContentPanel.addView(mCtrlDivider, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1));

        mButtonPanel = new LinearLayout(context);
        mButtonPanel.setOrientation(LinearLayout.HORIZONTAL);
        mContentPanel.addView(mButtonPanel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        mCancelBtn = new Button(context);
        mButtonPanel.addView(mCancelBtn, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        mBtnDivider = new View(context);
        mBtnDivider.setBackgroundColor(0xFFE5E5E5);
        mButtonPanel.addView(mBtnDivider, new LinearLayout.LayoutParams(1,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mConfirmBtn = new Button(context);
        mButtonPanel.addView(mConfirmBtn, new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        // 标题和按钮栏由 initTitleBar / initCtrlPanel 按调用方所给显示; 覆盖它们的子类 (FrameDialog) 不显示
        mTitleTxtView.setVisibility(View.GONE);
        mTitleDivider.setVisibility(View.GONE);
        mCtrlDivider.setVisibility(View.GONE);
        mButtonPanel.setVisibility(View.GONE);
    }

    /**
     * 没有标题时隐藏标题和分隔线
     */
    protected void initTitleBar() {
        // setTitle calls this again once the views exist, so the title can change while the dialog
        // is showing.
        mTitleTxtView.setText(title);
        int visibility = TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE;
        mTitleTxtView.setVisibility(visibility);
        mTitleDivider.setVisibility(visibility);
    }

    protected void initContent(View contentView) {
        // removeAllViews drops earlier content, so a null view leaves the container empty.
        mContentContainer.removeAllViews();
        if (contentView != null) {
            // A view can have only one parent. Detaching it first keeps addView from throwing
            // IllegalStateException when the same view is reused.
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            mContentContainer.addView(contentView);
        }
    }

    /**
     * 调用方给出的按钮都显示, 文字为空也显示 (有的调用方隐去按钮文字); 只给一个有文字的按钮时另一个不显示;
     * 两个都没给 (null) 时隐藏按钮栏
     */
    protected void initCtrlPanel() {
        mConfirmBtn.setText(positiveText);
        mCancelBtn.setText(negativeText);
        // An empty button shows only when both texts are empty and that one is non-null. ("OK",
        // null) and ("OK", "") both show confirm alone. ("", "") shows two blank buttons. ("",
        // null) shows one blank confirm. (null, null) hides the bar and its divider.
        boolean blank = TextUtils.isEmpty(positiveText) && TextUtils.isEmpty(negativeText);
        boolean hasPositive = !TextUtils.isEmpty(positiveText) || (blank && positiveText != null);
        boolean hasNegative = !TextUtils.isEmpty(negativeText) || (blank && negativeText != null);
        mConfirmBtn.setVisibility(hasPositive ? View.VISIBLE : View.GONE);
        mCancelBtn.setVisibility(hasNegative ? View.VISIBLE : View.GONE);
        // The middle divider appears only between two visible buttons.
        mBtnDivider.setVisibility(hasPositive && hasNegative ? View.VISIBLE : View.GONE);
        int panel = hasPositive || hasNegative ? View.VISIBLE : View.GONE;
        mButtonPanel.setVisibility(panel);
        mCtrlDivider.setVisibility(panel);
        // Handlers are reset on every call; index 0 is confirm and 1 is cancel, matching the
        // listener's which argument.
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(0);
            }
        });
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(1);
            }
        });
    }

    /**
     * 按钮 index 被点击: 交给 OnDialogListener, 没有监听时关闭
     */
    protected void onButtonClick(int index) {
        if (onDialogListener != null) {
            onDialogListener.onDialogClick(this, index);
        } else {
            dismiss();
        }
    }

    /**
     * 没有 setContent 时由它提供内容
     */
    protected View createContentView() {
        return null;
    }

    /**
     * Before the view is built, only the field is set and onCreateViewImpl applies it later.
     * Afterwards the content is swapped at once. setTitle and setButtons follow the same rule.
     */
    public void setContent(View view) {
        this.content = view;
        if (mContentContainer != null) {
            initContent(view);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (mTitleTxtView != null) {
            initTitleBar();
        }
    }

    /**
     * A null side hides that button; see initCtrlPanel for how empty strings count.
     */
    public void setButtons(String positive, String negative) {
        this.positiveText = positive;
        this.negativeText = negative;
        if (mButtonPanel != null) {
            initCtrlPanel();
        }
    }

    public void setOnDialogListener(OnDialogListener listener) {
        this.onDialogListener = listener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
    }

    public void setEnableCancelOnBackPressed(boolean enable) {
        this.cancelOnBackPressed = enable;
    }

    /**
     * 返回键不再关闭对话框
     */
    public void disableBackKey() {
        setEnableCancelOnBackPressed(false);
    }

    /**
     * Read only in getOutAnimator, so it can be set any time before the dialog closes.
     */
    public void setAnimStyle(AnimStyle style) {
        this.animStyle = style;
    }

    /**
     * RelativeLayout 的规则, 如 ALIGN_PARENT_TOP; 默认居中
     */
    public void setAlign(int align) {
        this.align = align;
    }

    /**
     * 内容距顶部的像素
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    /**
     * Horizontal gap in dp on each side of the panel; subclasses override it to widen or narrow
     * the dialog.
     */
    protected int getWinsHorizontalMarginDp() {
        return 40;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Prefers the Activity given to setActivity over the attached one.
     */
    public Activity getActivityIn() {
        return activity != null ? activity : getActivity();
    }

    /**
     * 在 parent 所在的 Activity(parent 为 null 时用 setActivity 的 Activity)上显示
     */
    public void show(BaseUIFragment<?> parent) {
        // The parent's Activity is used when parent is attached; otherwise getActivityIn decides.
        Activity host = parent != null && parent.getActivity() != null ? parent.getActivity() : getActivityIn();
        // Returns when there is no live host or the dialog is already added, so a second show
        // while it is open is ignored.
        if (host == null || host.isFinishing() || isAdded()) {
            return;
        }
        setParent(host, parent);
        // A FragmentContainer registered as navigate_svs comes first. Otherwise a FragmentActivity
        // adds the fragment over android.R.id.content with commitAllowingStateLoss, which permits
        // committing after state is saved. A host of neither kind gets setParent only, and nothing
        // is added.
        Object container = host.getSystemService("navigate_svs");
        if (container instanceof FragmentContainer) {
            ((FragmentContainer) container).addFragment(this);
        } else if (host instanceof FragmentActivity) {
            ((FragmentActivity) host).getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, this).commitAllowingStateLoss();
        }
    }

    public void dismiss() {
        finish();
    }

    public boolean isShown() {
        return isAdded() && !isFinishing();
    }

    /**
     * 取消: 交给 OnCancelListener, 没有监听时关闭
     */
    public void cancel() {
        // Reached from outside taps and from the back key.
        if (onCancelListener != null) {
            onCancelListener.onCancel(this);
        } else {
            dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here: when cancelOnBackPressed is false it does nothing,
        // and it never reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelOnBackPressed) {
                cancel();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public Animator getOutAnimator() {
        // Without a panel or a chosen style there is no animator.
        if (mContentPanel == null || animStyle == null) {
            return null;
        }
        Animator anim = null;
        if (animStyle == AnimStyle.STYLE_SCALE) {
            AnimatorSet set = new AnimatorSet();
            // Shrinks the panel to nothing around its pivot, which defaults to the view's centre.
            set.playTogether(ObjectAnimator.ofFloat(mContentPanel, "scaleX", 1.0f, 0f),
                    ObjectAnimator.ofFloat(mContentPanel, "scaleY", 1.0f, 0f));
            anim = set;
        } else if (animStyle == AnimStyle.STYLE_DROP && dialogRoot != null) {
            // Moves the panel down by the distance from its top to the bottom of dialogRoot. With
            // a 1920px root and a panel top at 800px, it travels 1120px and ends just below the
            // visible area.
            anim = ObjectAnimator.ofFloat(mContentPanel, "translationY", 0f,
                    dialogRoot.getHeight() - mContentPanel.getTop());
        } else if (animStyle == AnimStyle.STYLE_BOTTOM && getRootView() != null) {
            // Slides the base root view down by its own height.
            anim = ObjectAnimator.ofFloat(getRootView(), "translationY", 0f, getRootView().getHeight());
        }
        if (anim != null) {
            // Every style uses a 200 ms accelerating curve, starting slow and ending fast.
            anim.setDuration(200);
            anim.setInterpolator(new AccelerateInterpolator());
        }
        return anim;
    }

    @Override
    protected int getPageBackgroundColor() {
        // Transparent so the page underneath stays visible around the panel.
        return Color.TRANSPARENT;
    }

    private int dp(int value) {
        // Truncates value times density: 15dp at density 1.5 gives 22px. With no context, the
        // density falls back to 1, so 15dp gives 15px.
        Context context = getActivity() != null ? getActivity() : getActivityIn();
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        return (int) (value * density);
    }
}

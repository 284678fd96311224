/*
 * A concrete title bar built entirely in code. It has a back button on the left, a centred column
 * with a title and a hidden subtitle, and a right slot that holds either a text menu or an icon
 * button. The constructor calls init, which builds every child view, so all setters assume those
 * views exist. A back click goes to the TitleBarListener when one is set, and otherwise finishes
 * the owning fragment. The text menu and the icon share one position, and the setters keep only
 * one of them visible.
 */
package com.solsabex.framework.app.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.action.TitleBarAction;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.utils.DensityUtils;

/**
 * 标题栏的默认实现: 左侧返回键, 中间标题与副标题, 右侧文字菜单或图标
 */
public class CommonTitleBar extends TitleBar {

    /**
     * The back button. Its default click handler is onBackClick until setLeftButton or
     * setBackButton replaces it.
     */
    protected ImageButton backBtn;
    /** 与 backBtn 是同一个控件 */
    protected ImageView backView;
    protected LinearLayout titleLayout;
    protected TextView titleText;
    /** 与 titleText 是同一个控件 */
    protected TextView titleView;
    protected TextView subTitleText;
    protected TextView menuTextView;
    /** 与 menuTextView 是同一个控件 */
    protected TextView menuView;
    protected ImageButton menuImageBtn;

    public CommonTitleBar(Context context) {
        super(context);
        // init runs inside this constructor. An override of it therefore runs before the
        // subclass's own field initialisers, so it must not rely on fields the subclass has not
        // yet set.
        init();
    }

    /**
     * 在构造时调用, 子类在 super.init() 之后修改样式
     */
    protected void init() {
        initView();
    }

    protected void initView() {
        // The same 10 dp horizontal padding is applied to the back button, the text menu and the
        // icon, so their touch areas match.
        int padding = DensityUtils.dip2px(getContext(), 10.0F);

        backBtn = new ImageButton(getContext());
        backBtn.setBackgroundColor(Color.TRANSPARENT);
        backBtn.setPadding(padding, 0, padding, 0);
        backView = backBtn;
        LayoutParams backLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backLp.addRule(ALIGN_PARENT_LEFT);
        backLp.addRule(CENTER_VERTICAL);
        addView(backBtn, backLp);
        // This is the only path to onBackClick. setLeftButton installs a different listener, and
        // after that the default behaviour is gone.
        backBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        titleLayout.setGravity(Gravity.CENTER);
        // getTitleTextView is the hook that subclasses override to supply a differently styled
        // title. Both titleText and titleView refer to whatever it returns.
        titleText = getTitleTextView();
        titleView = titleText;
        titleLayout.addView(titleText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        subTitleText = new TextView(getContext());
        subTitleText.setSingleLine(true);
        subTitleText.setGravity(Gravity.CENTER);
        subTitleText.setVisibility(GONE);
        LinearLayout.LayoutParams subLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        subLp.topMargin = DensityUtils.dip2px(getContext(), 2.0F);
        titleLayout.addView(subTitleText, subLp);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleLp.addRule(CENTER_IN_PARENT);
        addView(titleLayout, titleLp);

        // The text menu and the icon button below both align to the parent's right. They overlap,
        // which is why each setter hides the other view.
        menuTextView = new TextView(getContext());
        menuTextView.setGravity(Gravity.CENTER);
        menuTextView.setPadding(padding, 0, padding, 0);
        menuTextView.setVisibility(GONE);
        menuView = menuTextView;
        LayoutParams menuLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        menuLp.addRule(ALIGN_PARENT_RIGHT);
        menuLp.addRule(CENTER_VERTICAL);
        addView(menuTextView, menuLp);

        // The icon is hidden until setRightButton or setRightIcon shows it.
        menuImageBtn = new ImageButton(getContext());
        menuImageBtn.setBackgroundColor(Color.TRANSPARENT);
        menuImageBtn.setPadding(padding, 0, padding, 0);
        menuImageBtn.setVisibility(GONE);
        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        iconLp.addRule(ALIGN_PARENT_RIGHT);
        iconLp.addRule(CENTER_VERTICAL);
        addView(menuImageBtn, iconLp);
    }

    /**
     * 创建标题文字控件
     */
    protected TextView getTitleTextView() {
        TextView textView = new TextView(getContext());
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        return textView;
    }

    /**
     * 有监听时交给监听, 否则关闭所在页面
     */
    protected void onBackClick(View v) {
        if (titleBarListener != null) {
            // With a listener set, the listener gets both a TitleBarAction.ACTION_BACK and
            // onBackClick, and the fragment is not finished here. The listener decides what
            // happens, for example through TitleBar's default onBackClick, which forwards to
            // onBackPressed.
            titleBarListener.onTitleBarAction(new TitleBarAction(TitleBarAction.ACTION_BACK));
            titleBarListener.onBackClick(v);
            return;
        }
        // Without a listener, the owning fragment is finished if setBaseUIFragment has been
        // called. If it has not, the click does nothing.
        BaseUIFragment<?> fragment = getBaseUIFragment();
        if (fragment != null) {
            fragment.finish();
        }
    }

    @Override
    public void setTitle(String title) {
        titleText.setText(title);
    }

    @Override
    public void setTitleVisible(boolean visible) {
        titleText.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    @Override
    public void setTitleBgColor(int color) {
        setBackgroundColor(color);
    }

    @Override
    public void setBackBtnVisible(boolean visible) {
        backBtn.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void setBackBtnResource(int resId) {
        backBtn.setImageResource(resId);
    }

    @Override
    public void setBackButton(int resId, int leftMargin, OnClickListener listener) {
        setLeftButton(resId, leftMargin, listener);
    }

    @Override
    public void setLeftButton(int resId, int leftMargin, OnClickListener listener) {
        backBtn.setVisibility(VISIBLE);
        backBtn.setImageResource(resId);
        // A margin of zero or less leaves the current left margin unchanged rather than resetting
        // it.
        if (leftMargin > 0) {
            ((LayoutParams) backBtn.getLayoutParams()).leftMargin = leftMargin;
        }
        // This replaces the default handler, so back clicks no longer reach onBackClick or the
        // TitleBarListener.
        backBtn.setOnClickListener(listener);
    }

    @Override
    public void setRightButton(int resId, OnClickListener listener) {
        // The text menu is hidden because it occupies the same right-hand slot as the icon.
        menuTextView.setVisibility(GONE);
        menuImageBtn.setVisibility(VISIBLE);
        menuImageBtn.setImageResource(resId);
        menuImageBtn.setOnClickListener(listener);
    }

    @Override
    public void setRightIcon(int resId, OnClickListener listener) {
        setRightButton(resId, listener);
    }

    /**
     * listener 为 null 时点击菜单转给 TitleBarListener.onMenuItemClick
     */
    @Override
    public void setMenu(final String text, final OnClickListener listener) {
        // The icon is hidden for the same shared-slot reason. The text and listener are captured,
        // so a later setMenu call installs a new click handler rather than changing this one.
        menuImageBtn.setVisibility(GONE);
        menuTextView.setVisibility(VISIBLE);
        menuTextView.setText(text);
        menuTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else if (titleBarListener != null) {
                    // The MenuItem carries the menu text and 0 as its second argument, so the
                    // listener can tell menu items apart only by their text.
                    titleBarListener.onMenuItemClick(new MenuItem(text, 0));
                }
            }
        });
    }

    @Override
    public TextView getMenuView() {
        // This returns the text menu even while the icon is showing in its place.
        return menuTextView;
    }
}

/*
 * Transparent page with no title bar and no swipe-to-close, for overlays that sit above the
 * current page.
 */
package com.solsabex.framework.app.fragment;

import android.graphics.Color;

/**
 * 盖在当前页面上的透明浮层页面, 关闭时播放 getOutAnimator 的动画
 */
public class AnimationFragment<T extends SceneTransitionHelper> extends BaseUIFragment<T> {

    public AnimationFragment() {
        setTitleStyle(1);
        setSlideable(false);
    }

    @Override
    protected int getPageBackgroundColor() {
        return Color.TRANSPARENT;
    }
}

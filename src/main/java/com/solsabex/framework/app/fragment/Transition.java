package com.solsabex.framework.app.fragment;

/**
 * 页面的界面配置, 由 SceneTransitionHelper.getTransitionConfig 提供
 */
public interface Transition {
}

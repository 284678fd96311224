package com.solsabex.framework.app.fragment;

/**
 * 从其它页面内部(列表项、卡片)打开的子页面
 */
public class BaseSubFragment<T extends SceneTransitionHelper> extends BaseUIFragment<T> {
}

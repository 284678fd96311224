/*
 * Default helper bound to one page; it supplies no transition configuration, since
 * getTransitionConfig returns null.
 */
package com.solsabex.framework.app.fragment;

/**
 * 默认的页面辅助类: 使用框架自带的标题栏、空页面和加载控件
 */
public class UIFragmentHelper extends SceneTransitionHelper {

    public UIFragmentHelper(BaseUIFragment<?> fragment) {
        super(fragment);
    }

    @Override
    public Transition getTransitionConfig() {
        return null;
    }
}

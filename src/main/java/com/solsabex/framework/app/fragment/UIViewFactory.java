/*
 * Each create method defaults to its matching build method, and each build method defaults to
 * null. An implementation can therefore override either layer. Overriding neither gives a null
 * title bar, empty view and loading view.
 */
package com.solsabex.framework.app.fragment;

import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;

/**
 * 为页面创建标题栏、空页面和加载控件; 实现 create* 或 build* 中的一组即可
 */
public interface UIViewFactory extends ViewFactory {

    default TitleBar createTitleBar(BaseUIFragment<?> fragment) {
        return buildTitleBar(fragment);
    }

    default EmptyView createEmptyView(BaseUIFragment<?> fragment) {
        return buildEmptyView(fragment);
    }

    default LoadingView createLoadingView(BaseUIFragment<?> fragment) {
        return buildLoadingView(fragment);
    }

    default TitleBar buildTitleBar(BaseUIFragment<?> fragment) {
        return null;
    }

    default EmptyView buildEmptyView(BaseUIFragment<?> fragment) {
        return null;
    }

    default LoadingView buildLoadingView(BaseUIFragment<?> fragment) {
        return null;
    }
}

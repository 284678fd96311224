/*
 * Supplies the framework's page widgets for each fragment: a title bar, an empty view and a
 * loading view. The title bar and loading view styles come from integer fragment arguments and
 * default to 0 when arguments are missing. An unknown value falls back to the style-0 widget. Each
 * widget is bound to its fragment before it is returned.
 */
package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.UIViewFactory;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.cyvorio.rc.commons.widgets.BaseEmptyView;
import com.cyvorio.rc.commons.widgets.BoxLoadingProgressView;
import com.cyvorio.rc.commons.widgets.BoxLoadingView;
import com.cyvorio.rc.commons.widgets.BoxTitleBar;
import com.cyvorio.rc.commons.widgets.TransparentTitleBar;

/**
 * 页面框架中的标题栏、空页面和加载控件
 */

public class WidgetFactory implements UIViewFactory {

    @Override
    public TitleBar buildTitleBar(BaseUIFragment<?> fragment) {
        BoxTitleBar titlebar = null;
        int titleBarStyle = 0;
        if (fragment != null && fragment.getArguments() != null) {
            // args_title_bar_style 1 gives the transparent bar, and 0 or any other value gives
            // BoxTitleBar; for example, 2 takes the default branch.
            titleBarStyle = fragment.getArguments().getInt("args_title_bar_style", 0);
        }

        switch (titleBarStyle) {
            case 0:
                titlebar = new BoxTitleBar(fragment.getActivity());
                break;
            case 1:
                titlebar = new TransparentTitleBar(fragment.getActivity());
                break;
            default:
                titlebar = new BoxTitleBar(fragment.getActivity());
        }
        titlebar.setBaseUIFragment(fragment);
        return titlebar;
    }

    @Override
    public EmptyView buildEmptyView(BaseUIFragment<?> fragment) {
        // The empty view has a single style and reads no arguments.
        BaseEmptyView baseEmptyView = new BaseEmptyView(fragment.getActivity());
        baseEmptyView.setBaseUIFragment(fragment);
        return baseEmptyView;
    }

    @Override
    public LoadingView buildLoadingView(BaseUIFragment<?> fragment) {
        LoadingView loadingView = null;
        int loadingViewStyle = 0;
        if (fragment != null && fragment.getArguments() != null) {
            // args_loading_view_style 1 gives BoxLoadingProgressView, and every other value gives
            // BoxLoadingView.
            loadingViewStyle = fragment.getArguments().getInt("args_loading_view_style", 0);
        }

        switch (loadingViewStyle) {
            case 0:
                loadingView = new BoxLoadingView(fragment.getActivity());
                break;
            case 1:
                loadingView = new BoxLoadingProgressView(fragment.getActivity());
                break;
            default:
                loadingView = new BoxLoadingView(fragment.getActivity());
        }
        loadingView.setBaseUIFragment(fragment);
        return loadingView;
    }
}

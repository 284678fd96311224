/*
 * Supplies the app's own title bar, empty view and loading view to BaseUIFragment. Each method
 * builds the view on the fragment's activity and links it back to the fragment with
 * setBaseUIFragment.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import cn.cyvorio.rc.parent.widgets.box.BoxCourseEmptyView;
import cn.cyvorio.rc.parent.widgets.box.BoxEmptyView;
import cn.cyvorio.rc.parent.widgets.box.BoxLoadingView;
import cn.cyvorio.rc.parent.widgets.box.BoxTitleBar;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.UIViewFactory;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;

public class BoxViewFactory implements UIViewFactory {

    @Override
    public TitleBar createTitleBar(BaseUIFragment<?> fragment) {
        BoxTitleBar titleBar = new BoxTitleBar(fragment.getActivity());
        titleBar.setBaseUIFragment(fragment);
        return titleBar;
    }

    @Override
    public EmptyView createEmptyView(BaseUIFragment<?> fragment) {
        // The style comes from the "args_empty_view_style" argument and stays 0 when the fragment
        // or its arguments are absent.
        int styleId = 0;
        if (fragment != null && fragment.getArguments() != null) {
            styleId = fragment.getArguments().getInt("args_empty_view_style", 0);
        }
        EmptyView view = null;
        // Only style 0 (BoxEmptyView) and style 1 (BoxCourseEmptyView) are handled; callers must
        // pass one of these, since the view is used below without a null check.
        switch (styleId) {
            case 0:
                view = new BoxEmptyView(fragment.getActivity());
                break;
            case 1:
                view = new BoxCourseEmptyView(fragment.getActivity());
                break;
        }

        view.setBaseUIFragment(fragment);
        return view;
    }

    @Override
    public LoadingView createLoadingView(BaseUIFragment<?> fragment) {
        BoxLoadingView loadingView = new BoxLoadingView(fragment.getActivity());
        loadingView.setBaseUIFragment(fragment);
        return loadingView;
    }
}

/*
 * Sets up the host fragment's scene for web pages, with a white background, no status tint bar and
 * the Box view factory, and opens WebFragment pages on top of it. The typed getters expose the
 * host's title bar, loading view and empty view as Box widgets. openWebPage builds, configures and
 * shows each new WebFragment through the host.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.widgets.box.BoxEmptyView;
import cn.cyvorio.rc.parent.widgets.box.BoxLoadingView;
import cn.cyvorio.rc.parent.widgets.box.BoxTitleBar;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseSubFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.app.fragment.ViewFactory;
import com.solsabex.framework.app.widget.AbsRefreshablePanel;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.service.fragment.FragmentHelper;

public class WebFragmentHelper extends SceneTransitionHelper {

    public WebFragmentHelper(BaseUIFragment<?> fragment) {
        super(fragment);
        fragment.setStatusTintBarEnable(false);
    }

    @Override
    public AbsRefreshablePanel createHeaderPanel() {
        return super.createHeaderPanel();
    }

    @Override
    public ViewFactory getTransitionConfig() {
        return new BoxViewFactory();
    }


    /**
     * The cast assumes the host's title bar is a BoxTitleBar and throws ClassCastException
     * otherwise; the loading and empty view getters rely on the same assumption.
     */
    public BoxTitleBar getBoxTitleBar(){
        return (BoxTitleBar) getFragment().getTitleBar();
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public BoxLoadingView getBoxLoadingView(){
        return (BoxLoadingView) getFragment().getLoadingView();
    }

    public BoxEmptyView getBoxEmptyView(){
        return (BoxEmptyView) getFragment().getEmptyView();
    }

    /**
     * Passes null parent, animation type and callback, so none of the optional settings below
     * apply.
     */
    public void openWebPage(Bundle args){
        openWebPage(args, null, null ,null);
    }

    public void openWebPage(Bundle args, BaseSubFragment parent, AnimationType type,
                            final FragmentHelper.Callback callback){
        // Uses the host fragment's activity, so the host must be attached when this runs.
        WebFragment fragment = (WebFragment) BaseUIFragment.newFragment(getFragment().getActivity(), WebFragment.class);
        fragment.setArguments(args);
        if (callback != null) {
            fragment.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                }

                @Override
                public void onPanelOpened(View panel) {
                }

                @Override
                public void onPanelClosed(View panel) {
                    // The callback gets an empty string and null each time the new page's sliding
                    // panel closes; sliding and opening are ignored.
                    callback.onResult("",null);
                }
            });
        }
        if (parent != null) {
            fragment.setParent(getFragment().getActivity(), parent);
        }
        if (type != null) {
            fragment.setAnimationType(type);
        }

        getFragment().showFragment(fragment);
    }

}

/*
 * Shows the fragment_living_error layout as a screen; every setup, listener, load and release hook
 * is empty, so the layout is all it displays.
 */
package cn.cyvorio.rc.parent.modules.liveClass;

import android.os.Bundle;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.base.fragments.MyBaseUIFragment;

public class LivingErrorFragment extends MyBaseUIFragment {
    @Override
    protected void setupFragment(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_living_error;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void releaseData() {

    }

}

/*
 * Acts as the empty-state container for a course list, stacking two full-size child views and
 * leaving exactly one of them visible after each call. showEmpty picks the child from the error
 * code: an empty code shows the normal view with the no-course picture and text, and any other
 * code shows the no-network view with its reload button. showNoNetwork always uses the normal
 * view. Every show call also stops and hides the host fragment's loading view and makes this
 * container visible, so setBaseUIFragment must have been called with the host fragment first.
 */
package cn.cyvorio.rc.parent.widgets.box;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cyvorio.rc.parent.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.EmptyView;

public class BoxCourseEmptyView extends EmptyView {
    private BoxNoNetworkEmptyView noNetworkEmptyView;
    private BoxNormalEmptyView normalEmptyView;

    public BoxCourseEmptyView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        normalEmptyView = new BoxNormalEmptyView(getContext());
        noNetworkEmptyView = new BoxNoNetworkEmptyView(getContext());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // normalEmptyView is added last, so it draws above the other child whenever both are
        // visible; visibility, not order, decides what is seen.
        addView(noNetworkEmptyView, lp);
        addView(normalEmptyView, lp);

        normalEmptyView.setVisibility(View.VISIBLE);
        noNetworkEmptyView.setVisibility(View.GONE);

        // clickListener is a field initializer, so it is already set here even though it is
        // declared further down; giving the children a listener makes them clickable, so taps on
        // the empty area stop here.
        normalEmptyView.setOnClickListener(clickListener);
        noNetworkEmptyView.setOnClickListener(clickListener);
    }

    @Override
    public void showNoNetwork() {
        normalEmptyView.setVisibility(View.VISIBLE);
        noNetworkEmptyView.setVisibility(View.GONE);

        normalEmptyView.showNoNetwork();
        getBaseUIFragment().getLoadingView().clearAnimation();
        getBaseUIFragment().getLoadingView().setVisibility(View.GONE);
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBaseUIFragment(BaseUIFragment<?> baseUIFragment) {
        super.setBaseUIFragment(baseUIFragment);
        // The children are created only in initViews, so these checks cover a call that arrives
        // before they exist; later calls pass the fragment down so the children's buttons can
        // reach it.
        if (normalEmptyView != null)
            normalEmptyView.setBaseUIFragment(baseUIFragment);
        if (noNetworkEmptyView != null)
            noNetworkEmptyView.setBaseUIFragment(baseUIFragment);
    }

    @Override
    public void showEmpty(String errorCode, String msg) {
        // TextUtils.isEmpty treats null and "" alike, so both choose the normal no-course view.
        if (TextUtils.isEmpty(errorCode)) {
            normalEmptyView.setVisibility(View.VISIBLE);
            normalEmptyView.setContent(R.drawable.icon_empty_no_course, "暂无对应课程");
            noNetworkEmptyView.setVisibility(View.GONE);
            normalEmptyView.showEmpty(errorCode, msg);
        } else {
            normalEmptyView.setVisibility(View.GONE);
            noNetworkEmptyView.setVisibility(View.VISIBLE);
            noNetworkEmptyView.showEmpty(errorCode, msg);
        }

        getBaseUIFragment().getLoadingView().clearAnimation();
        getBaseUIFragment().getLoadingView().setVisibility(View.GONE);
        this.setVisibility(View.VISIBLE);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Log.v("qzl", "OnClickListener");
        }
    };
}

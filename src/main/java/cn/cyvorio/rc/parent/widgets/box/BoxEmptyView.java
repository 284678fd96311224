/*
 * Serves as a general empty-state container holding two full-size child views, of which each show
 * call leaves exactly one visible. showEmpty routes error code 40000 to the not-related view,
 * whose button opens the account-linking page, and every other code, including null, to the normal
 * view with the caller's message. showNoNetwork always uses the normal view. Each show call also
 * stops and hides the host fragment's loading view and makes this container visible, so the host
 * fragment must be set beforehand.
 */
package cn.cyvorio.rc.parent.widgets.box;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.EmptyView;

public class BoxEmptyView extends EmptyView {
    private BoxNoRelatedEmptyView noRelatedView;
    private BoxNormalEmptyView normalView;

    public BoxEmptyView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        normalView = new BoxNormalEmptyView(getContext());
        noRelatedView = new BoxNoRelatedEmptyView(getContext());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(noRelatedView, lp);
        // normalView is added last, so it draws above noRelatedView when both are visible.
        addView(normalView, lp);

        normalView.setVisibility(View.VISIBLE);
        noRelatedView.setVisibility(View.GONE);

        normalView.setOnClickListener(clickListener);
        noRelatedView.setOnClickListener(clickListener);
    }

    @Override
    public void showNoNetwork() {
        normalView.setVisibility(View.VISIBLE);
        noRelatedView.setVisibility(View.GONE);

        normalView.showNoNetwork();
        getBaseUIFragment().getLoadingView().clearAnimation();
        getBaseUIFragment().getLoadingView().setVisibility(View.GONE);
        this.setVisibility(View.VISIBLE);
    }

    @Override
    public void setBaseUIFragment(BaseUIFragment<?> baseUIFragment) {
        super.setBaseUIFragment(baseUIFragment);
        // The children exist only after initViews, so the null checks cover an early call; passing
        // the fragment on lets the not-related button open pages through it.
        if (normalView != null)
            normalView.setBaseUIFragment(baseUIFragment);
        if (noRelatedView != null)
            noRelatedView.setBaseUIFragment(baseUIFragment);
    }

    @Override
    public void showEmpty(String errorCode, String msg) {
        // Comparing from the constant side keeps a null errorCode valid; it falls through to the
        // normal view.
        if ("40000".equals(errorCode)) {
            normalView.setVisibility(View.GONE);
            noRelatedView.setVisibility(View.VISIBLE);
            noRelatedView.showEmpty(errorCode, msg);
        } else {
            normalView.setVisibility(View.VISIBLE);
            noRelatedView.setVisibility(View.GONE);
            normalView.showEmpty(errorCode, msg);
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

/*
 * RecyclerView holder base that stores the bound position and data and reaches its context and
 * host fragment through a ParamsProvider. Subclasses find their views in onInit, which the
 * constructor calls. They fill those views in onBind, which bindData calls after it stores
 * position and data. Opening a sub-fragment works only when the provider's params object is a
 * BaseUIFragment; otherwise the request is quietly dropped.
 */
package cn.cyvorio.rc.parent.modules.children.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.cyvorio.rc.parent.adapter.ContextProvider;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;

public abstract class BaseViewHolder<DataType> extends RecyclerView.ViewHolder {

    protected DataType data;
    private int position;
    protected ParamsProvider host;

    public BaseViewHolder(ParamsProvider host, View itemView) {
        super(itemView);
        this.host = host;
        // onInit is called from this constructor, so field initializers declared in a subclass
        // have not run yet when it executes.
        onInit();
    }

    protected abstract void onInit();

    public void bindData(int position, DataType data) {
        this.position = position;
        this.data = data;
        onBind(position, data);
    }

    protected abstract void onBind(int position, DataType data);

    protected String getString2(int id) {
        return getContext2().getString(id);
    }

    protected Context getContext2() {
        return host.getParams().getContext();
    }

    /**
     * Unchecked cast to the caller's expected type; a mismatch surfaces as ClassCastException at
     * the assignment site.
     */
    protected <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }

    /**
     * Sets a right-to-left animation before showing; showSubFragment alone keeps the fragment's
     * own animation.
     */
    protected void startFragment(BaseUIFragment<?> fragment) {
        fragment.setAnimationType(AnimationType.RIGHT_TO_LEFT);
        showSubFragment(fragment);
    }

    protected void showSubFragment(BaseUIFragment fragment) {
        BaseUIFragment uiFragment = getCurrentFragment();
        if (uiFragment != null) {
            uiFragment.showFragment(fragment);
        }
    }

    protected BaseUIFragment getCurrentFragment() {
        ContextProvider provider = host.getParams();
        if (!(provider instanceof BaseUIFragment)) {
            return null;
        }
        return (BaseUIFragment) provider;
    }
}

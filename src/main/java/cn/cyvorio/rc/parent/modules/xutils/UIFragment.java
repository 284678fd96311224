/*
 * Base list fragment for the app's pages, adding debug tools, a press-twice exit and
 * page-visibility callbacks on top of ListFragment. In debug builds a title-bar tap opens
 * DebugFragment, and a local receiver refreshes BoxTitleBar's environment label on
 * "action_online_mode_change". That receiver is registered in onViewCreatedImpl and removed in
 * onDestroyViewImpl, both under the same LogUtil.isDebug check. onResumeImpl reports each resume
 * to an optional PageVisibleListener, marking only the first report, and showContent hides the
 * loading and empty views.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.modules.DebugFragment;
import cn.cyvorio.rc.parent.widgets.box.BoxTitleBar;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.network.NetworkProvider;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastHelper;

import java.util.List;

public class UIFragment<K> extends ListFragment<WebFragmentHelper, K> {

    private boolean mIsFinishing = false;
    private PageVisibleListener mUIFragmentListener;
    /**
     * Reacts only to "action_online_mode_change", and is registered only in debug builds while the
     * view exists.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            final String action = intent.getAction();
            // Logs each action with the concrete subclass name, so the log shows which page
            // received it.
            LogUtil.e("sample_user", action + "->" + UIFragment.this.getClass().getSimpleName());
            if ("action_online_mode_change".equals(action)) {
                // Only BoxTitleBar has an environment label; any other title bar is left as it is.
                if ((getTitleBar() != null) && (getTitleBar() instanceof BoxTitleBar)) {
                    ((BoxTitleBar) getTitleBar()).updateEnvLabel();
                }
            }
        }
    };

    /**
     * True for two seconds after a first back press; while it is set, exit() quits the app.
     */
    private boolean mExitMode = false;
    /**
     * Cleared by the first notifyPageVisible call, whether or not a listener is set.
     */
    private boolean mIsFirstVisible = true;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setStatusTintBarEnable(false);
        this.mIsFinishing = false;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        if (LogUtil.isDebug()) {
            TitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        showDebugFragment();
                    }
                });
            }
            // Paired with the unregister in onDestroyViewImpl; each view creation registers again,
            // so both calls must stay under the same condition.
            IntentFilter filter = new IntentFilter("action_online_mode_change");
            MsgCenter.registerLocalReceiver(mBroadcastReceiver, filter);
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (LogUtil.isDebug()) {
            MsgCenter.unregisterLocalReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void debug(String action) {
    }

    @Override
    public WebFragmentHelper getUIFragmentHelper() {
        return super.getUIFragmentHelper();
    }

    /**
     * Opens DebugFragment on top of this page; it is reached only from the debug title-bar tap.
     */
    private void showDebugFragment() {
        DebugFragment fragment = (DebugFragment) newFragment(getActivity(), DebugFragment.class);
        showFragment(fragment);
    }

    /**
     * Press-twice exit. The first call shows a toast and sets mExitMode; a second call within 2000
     * ms finishes the activity, reports the process kill to MobclickAgent and calls App.exitApp.
     * Presses at 0 s and 1.5 s quit the app, while presses at 0 s and 2.5 s only show the toast
     * again.
     */
    protected void exit() {
        if (mExitMode) {
            getActivity().finish();
            com.umeng.analytics.MobclickAgent.onKillProcess(getActivity());
            ((App) BaseApp.getApp()).exitApp();
        } else {
            // The toast is skipped when there is no live activity, but exit mode is still armed.
            if (getActivity() != null && !getActivity().isFinishing()) {
                Toast toast = Toast.makeText(getActivity(), "再按一次后退键退出程序", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
            mExitMode = true;
            // The delayed reset clears the mode after 2 s, even if the user never presses again.
            ThreadUtils.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mExitMode = false;
                }
            }, 2 * 1000);
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        notifyPageVisible();
    }

    /**
     * firstVisible is true only on the first call, e.g. true on the first resume and false on each
     * later one; a listener set after that never sees true.
     */
    protected void notifyPageVisible() {
        if (mUIFragmentListener != null) {
            mUIFragmentListener.onPageVisible(this, mIsFirstVisible);
        }
        mIsFirstVisible = false;
    }

    public interface PageVisibleListener {
        public void onPageVisible(UIFragment fragment, boolean firstVisible);
    }

    private void onFailImpl(int requestType, int currentPage, NetResult netResult) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (currentPage > 1) {
            if (!NetworkProvider.getInstance().getNetworkChecker().isNetworkAvailable()) {
                ToastUtils.showToast("暂无网络请稍后再试!");
            } else {
                if (netResult != null && !TextUtils.isEmpty(netResult.getRawResult())) {
                    ToastUtils.showToast(ErrorManager.getInstance().getErrorHint(netResult.getRawResult(),
                            netResult.getErrorDescription()));
                } else {
                    ToastHelper.showToast(getActivity(),
                            "获取数据失败!");
                }
            }
            getLoadingView().setVisibility(View.GONE);
        } else {
            if (!NetworkProvider.getInstance().getNetworkChecker().isNetworkAvailable()) {
                getEmptyView().showNoNetwork();
            } else {
                if (netResult != null && !TextUtils.isEmpty(netResult.getRawResult())) {
                    String errDesp = ErrorManager.getInstance().getErrorHint(netResult.getRawResult(),
                            netResult.getErrorDescription());
                    getEmptyView().showError(netResult.getRawResult(), errDesp);
                } else {
                    getEmptyView().showError("", "获取数据失败");
                }
            }
        }
    }

    /**
     * Holds one listener; a new call replaces the previous one, and null turns callbacks off.
     */
    public void setUIFragmentListener(PageVisibleListener uiFragmentListener) {
        this.mUIFragmentListener = uiFragmentListener;
    }

    /**
     * No adapter or data conversion is given here; both methods return null.
     */
    @Override
    protected ListDataAdapter<K> buildListAdapter() {
        return null;
    }

    @Override
    public List<K> convertData2List(NetResult result) {
        return null;
    }

    @Override
    public void showContent() {
        // Only hides the overlays; the list or content view keeps whatever visibility it had.
        getLoadingView().setVisibility(View.GONE);
        getEmptyView().setVisibility(View.GONE);
    }
}

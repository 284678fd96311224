package cn.cyvorio.rc.parent.modules.base.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.cyvorio.rc.parent.adapter.ContextProvider;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.service.fragment.FragmentContainer;

/**
 * The app's page base over BaseUIFragment. A page gives its layout id and fills the hooks it
 * needs; they run in this order:
 * <ul>
 * <li>onCreate: initArguments, initParams, setupFragment, onInit, initData(Bundle) — the place to
 * read arguments and call setSlideable/setTitleStyle/setEnableScroll;</li>
 * <li>view: the layout of getLayoutId() (or getLayoutResId()) is inflated;</li>
 * <li>view created: initViews, initView, initListeners, addListener, registerReceivers,
 * initData(), afterInitData, loadData(), loadInitialData, onPostInit, onPageLoad, onPostLoad;</li>
 * <li>first time the page is visible: onFirstShow, onLazyLoad;</li>
 * <li>resume: onPostResume; view destroyed: removeListener, unregisterReceivers, releaseData,
 * onRelease.</li>
 * </ul>
 */
public class MyBaseUIFragment<T extends SceneTransitionHelper> extends BaseUIFragment<T> implements ContextProvider {

    private View layoutView;
    private boolean firstShown = false;
    private boolean pendingFirstShow = false;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        Bundle args = getArguments();
        initArguments(args);
        initParams(savedInstanceState);
        setupFragment(savedInstanceState);
        onInit(savedInstanceState);
        // Runs before any view exists; work that touches views belongs in initData().
        initData(savedInstanceState);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // A layout id of 0 gives no view, and findView then finds nothing.
        layoutView = layoutId != 0 ? View.inflate(getActivity(), layoutId, null) : null;
        return layoutView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        initViews();
        initView();
        initListeners();
        addListener();
        registerReceivers();
        initData();
        afterInitData();
        loadData();
        loadInitialData();
        onPostInit();
        onPageLoad();
        onPostLoad();
        // Visibility can arrive before the view hooks have run; the deferred first show runs here,
        // after them.
        if (pendingFirstShow) {
            dispatchFirstShow();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        onPostResume();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        removeListener();
        // Listeners and receivers are removed before releaseData, so none fires on released data.
        unregisterReceivers();
        releaseData();
        onRelease();
        // Dropped so no view is held after destroy; findView then falls back to getView().
        layoutView = null;
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        // firstShown is never reset, so onFirstShow and onLazyLoad run at most once per fragment
        // instance, even if the view is recreated.
        if (visibleToUser && !firstShown) {
            if (isInited()) {
                dispatchFirstShow();
            } else {
                pendingFirstShow = true;
            }
        }
    }

    private void dispatchFirstShow() {
        // Flags are set before the hooks, so a visibility change inside them cannot dispatch a
        // second time.
        pendingFirstShow = false;
        firstShown = true;
        onFirstShow();
        onLazyLoad();
    }

    @Override
    public void onGet(int loadFlag, int actionFlag, NetResult result, Object... args) {
        super.onGet(loadFlag, actionFlag, result, args);
        // Runs after the base class has handled the result.
        onDataLoaded();
    }

    //////////////////////////////////////////////////////////////////////////////
    // Page hooks

    /**
     * The page layout; pages give either this or getLayoutResId.
     */
    protected int getLayoutId() {
        // Pages override either one; an override of getLayoutId wins, since getLayoutResId is only
        // its default.
        return getLayoutResId();
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected void initArguments(Bundle args) {
    }

    protected void initParams(Bundle savedInstanceState) {
    }

    protected void setupFragment(Bundle savedInstanceState) {
    }

    protected void onInit(Bundle savedInstanceState) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void initView() {
    }

    protected void initListeners() {
    }

    protected void addListener() {
    }

    protected void registerReceivers() {
    }

    protected void initData() {
    }

    protected void afterInitData() {
    }

    protected void loadData() {
    }

    protected void loadInitialData() {
    }

    protected void onPostInit() {
    }

    protected void onPageLoad() {
    }

    protected void onPostLoad() {
    }

    protected void onPostResume() {
    }

    protected void onFirstShow() {
    }

    protected void onLazyLoad() {
    }

    /** After each successful load. */
    protected void onDataLoaded() {
    }

    /** The page's retry action after a failed load. */
    protected void onRetry() {
    }

    protected void removeListener() {
    }

    protected void unregisterReceivers() {
    }

    protected void releaseData() {
    }

    protected void onRelease() {
    }

    //////////////////////////////////////////////////////////////////////////////
    // Helpers

    /**
     * Looks a view up in the page layout, then in the whole page.
     */
    public View findView(int id) {
        View found = layoutView != null ? layoutView.findViewById(id) : null;
        if (found == null && getView() != null) {
            found = getView().findViewById(id);
        }
        return found;
    }

    public View findViewById(int id) {
        // Same lookup as findView, so both names search the same places.
        return findView(id);
    }

    public void showToast(String tip) {
        // Skipped when the fragment is detached or the text is empty.
        if (getActivity() != null && !TextUtils.isEmpty(tip)) {
            Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(int resId) {
        // getString needs an attached fragment, so the check comes before it.
        if (getActivity() != null) {
            showToast(getString(resId));
        }
    }

    public void showMessage(String message) {
        showMessage(message, true);
    }

    /**
     * Shows the message as a toast, short or long.
     */
    public void showMessage(String message, boolean shortToast) {
        if (getActivity() != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(getActivity(), message, shortToast ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
        }
    }

    public void showErrorMessage(String message) {
        showMessage(message, true);
    }

    public void showErrorToast(String message) {
        showToast(message);
    }

    /**
     * Clears the page stack of the hosting activity.
     */
    public void removeAllFragment() {
        // Hosts that are not a FragmentContainer are left alone.
        if (getActivity() instanceof FragmentContainer) {
            ((FragmentContainer) getActivity()).clearStack();
        }
    }
}

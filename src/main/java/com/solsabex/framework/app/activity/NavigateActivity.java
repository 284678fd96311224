/*
 * Hosts pages as a stack of fragments over two layers: the root page sits in a lower layer and
 * each pushed page goes into an upper layer, while a third view group serves as the overlay for
 * transition snapshots. The fragments list mirrors stack order, with the root at index 0 and the
 * top page last. setRootFragment, showFragment and removeFragment keep that list in step with
 * FragmentManager transactions and tell BaseUIFragment pages when they are covered or uncovered.
 * Pages reach this activity through getSystemService("navigate_svs"), and back presses go to the
 * top page before it is popped.
 */
package com.solsabex.framework.app.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solsabex.framework.app.activity.config.ActivityModule;
import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.fragment.FragmentContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 以页面栈组织 Fragment 的 Activity: 栈底是根页面, 新页面压在栈顶, 返回键先交给栈顶页面.
 * 它本身就是 "navigate_svs" 服务 (FragmentContainer).
 */
public class NavigateActivity extends BaseActivity implements FragmentContainer {

    /**
     * Stack order used for visibility and back handling: once a root is set it is at index 0, and
     * the last element is the top page. showFragment checks membership first, so a fragment is
     * never pushed twice.
     */
    private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private BaseFragment rootFragment;
    private ViewGroup containerView;
    /** 根页面所在的层, 总在其它页面之下 */
    private ViewGroup rootLayer;
    /** 压栈页面所在的层 */
    private ViewGroup pageLayer;
    /**
     * Returned by getContainerView. When the layout has a container but no anim layer, this falls
     * back to containerView.
     */
    private ViewGroup animLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 页面栈不随 Activity 重建恢复, 由子类重新设置根页面
        super.onCreate(null);
        // Finds the layout by name at runtime, so the activity still works in an app with no
        // activity_main layout; a result of 0 means not found.
        int layoutId = getResources().getIdentifier("activity_main", "layout", getPackageName());
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        containerView = findLayer("main_container");
        animLayer = findLayer("main_anim_layer");
        // Without a main_container view, a plain FrameLayout is built that holds the container and
        // then the anim layer, so the anim layer draws above the pages.
        if (containerView == null) {
            FrameLayout root = new FrameLayout(this);
            containerView = new FrameLayout(this);
            containerView.setId(View.generateViewId());
            animLayer = new FrameLayout(this);
            root.addView(containerView);
            root.addView(animLayer);
            setContentView(root);
        } else if (animLayer == null) {
            animLayer = containerView;
        }
        // Both layers need ids because FragmentTransaction.add targets its container by id. The
        // root layer is added first, so pages in pageLayer always draw above the root page.
        rootLayer = new FrameLayout(this);
        rootLayer.setId(View.generateViewId());
        pageLayer = new FrameLayout(this);
        pageLayer.setId(View.generateViewId());
        containerView.addView(rootLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        containerView.addView(pageLayer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns null when the name has no id in this package or the view found is not a ViewGroup.
     */
    private ViewGroup findLayer(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        View view = id != 0 ? findViewById(id) : null;
        return view instanceof ViewGroup ? (ViewGroup) view : null;
    }

    @Override
    public Object getSystemService(String name) {
        // Lets pages find this container by service name; every other name goes to the normal
        // system lookup.
        if ("navigate_svs".equals(name)) {
            return this;
        }
        return super.getSystemService(name);
    }

    /**
     * 替换根页面
     */
    public void setRootFragment(BaseUIFragment<?> fragment) {
        // Does nothing for null or for the current root. The old root leaves both the stack and
        // the FragmentManager in the same transaction that adds the new one.
        if (fragment == null || fragment == rootFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (rootFragment != null) {
            fragments.remove(rootFragment);
            transaction.remove(rootFragment);
        }
        rootFragment = fragment;
        // Removing before inserting at index 0 moves a fragment that is already in the stack to
        // the bottom without duplicating it.
        fragments.remove(fragment);
        fragments.add(0, fragment);
        // A fragment that is already added is not added again; only its stack position changes.
        if (!fragment.isAdded()) {
            transaction.add(rootLayer.getId(), fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 把页面压到栈顶
     */
    public void showFragment(BaseFragment fragment) {
        // Rejects null, duplicates and pushes while the activity is finishing. The old top is told
        // it is hidden before the new page is appended and told it is visible: pushing B onto
        // [root, A] sends false to A and true to B.
        if (fragment == null || fragments.contains(fragment) || isFinishing()) {
            return;
        }
        tellVisible(getTopFragment(), false);
        fragments.add(fragment);
        tellVisible(fragment, true);
        getSupportFragmentManager().beginTransaction()
                .add(pageLayer.getId(), fragment)
                .commitAllowingStateLoss();
    }

    public void removeFragment(BaseFragment fragment) {
        if (fragment == null) {
            return;
        }
        // Top status is read before removal, so only removing the top page reveals the page below;
        // removing a covered page changes no visibility.
        boolean wasTop = fragment == getTopFragment();
        fragments.remove(fragment);
        if (wasTop) {
            tellVisible(getTopFragment(), true);
        }
        if (fragment == rootFragment) {
            rootFragment = null;
        }
        // 还未执行添加的页面没有 FragmentManager, 移除排在添加之后
        if (fragment.getFragmentManager() == null || fragment.getFragmentManager() == getSupportFragmentManager()) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 移除根页面之上的所有页面
     */
    public void removeAllFragments() {
        // Works on a copy so the stack can be edited while looping. All pages above the root leave
        // in one transaction, and then the root is told it is visible again; with no root,
        // tellVisible gets null and does nothing.
        List<BaseFragment> above = new ArrayList<BaseFragment>(fragments);
        above.remove(rootFragment);
        if (above.isEmpty()) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (BaseFragment fragment : above) {
            fragments.remove(fragment);
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        tellVisible(rootFragment, true);
    }

    /**
     * 告诉页面它是否显示: 压栈的页面显示, 被盖住的不显示, 移除后露出的页面再显示
     */
    private static void tellVisible(BaseFragment fragment, boolean visible) {
        // Only BaseUIFragment pages track visibility; plain BaseFragment pages and null are
        // ignored.
        if (fragment instanceof BaseUIFragment) {
            ((BaseUIFragment<?>) fragment).setVisibleToUser(visible);
        }
    }

    public BaseFragment getTopFragment() {
        // Null when the stack is empty.
        return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
    }

    public BaseFragment getRootFragment() {
        return rootFragment;
    }

    /**
     * 返回键: 栈顶页面先处理; 未处理时关闭栈顶页面. 只剩根页面时返回 false, 由子类决定
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top page sees every key first. On back, a page above the root is closed through
        // finish if it is a BaseUIFragment, so its exit animation can play, and is removed
        // directly otherwise. Back is reported unhandled when only the root or nothing is left,
        // and other keys go to the activity.
        BaseFragment top = getTopFragment();
        if (top != null && top.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (top != null && top != rootFragment) {
                if (top instanceof BaseUIFragment) {
                    ((BaseUIFragment<?>) top).finish();
                } else {
                    removeFragment(top);
                }
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 用户登录后注册其配置
     */
    public void onUserLogin(ActivityModule module) {
        registerModule(module);
    }

    public void onUserLogout() {
        unregisterActivity();
    }

    /**
     * 供子类在切换主页面时处理
     */
    public void onToggle(boolean isJump) {
    }

    /*---- FragmentContainer ----*/

    @Override
    public void addFragment(BaseFragment fragment) {
        // FragmentContainer calls map directly onto the stack operations above.
        showFragment(fragment);
    }

    @Override
    public void clearStack() {
        removeAllFragments();
    }

    /**
     * 转场快照所在的层, 盖在页面之上
     */
    @Override
    public ViewGroup getContainerView() {
        return animLayer;
    }

    @Override
    public void release() {
        // Clears only the stack bookkeeping; fragments that are still in the FragmentManager are
        // not removed by this call.
        fragments.clear();
        rootFragment = null;
    }
}

/*
 * Base page that builds its own view tree: a swipe-to-close pane holding a vertical page, with an
 * optional title bar above a body that stacks the subclass content, an empty view and a loading
 * view. Each lifecycle step calls an Impl hook, and the class fills @SystemService fields in
 * onCreate and @AttachViewId fields in onViewCreated. Pages open other pages through the
 * navigate_svs container, or into android.R.id.content when there is none, and close through
 * finish, which plays an exit animation before removeSelf removes the page once. loadData runs
 * onProcess on a shared daemon pool and posts onGet or onFail back to the main thread, and local
 * broadcasts keyed by class name or @Scene value let pages notify each other.
 */
package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.widget.CommonTitleBar;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.HSlidingPaneLayout;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.service.fragment.FragmentContainer;
import com.solsabex.framework.service.fragment.FragmentFactory;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MsgCenter;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 页面基类. 页面由标题栏、内容、空页面和加载控件组成, 外层可滑动关闭.
 * 生命周期依次回调 onCreateImpl, onCreateViewImpl, onViewCreatedImpl, onStartImpl, onResumeImpl,
 * onPauseImpl, onStopImpl, onDestroyViewImpl, onDestroyImpl.
 * loadData 在 UI 线程调用 onPreAction, 在后台线程调用 onProcess, 再回到 UI 线程调用 onGet 或 onFail.
 */
public class BaseUIFragment<T extends SceneTransitionHelper> extends BaseFragment {

    /** 发给好友页面的广播的 action 前缀, 后接页面类名 */
    private static final String ACTION_FRIENDS = "com.solsabex.framework.action.friends.";

    /**
     * Shared by all pages. The cached pool grows for concurrent loads and reuses idle threads, and
     * daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ui-fragment-loader");
            thread.setDaemon(true);
            return thread;
        }
    });
    /**
     * Carries load results and the exit-animation timeout back to the UI thread.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private T uiHelper;
    private Activity hostActivity;
    /**
     * Page that opened this one. showFragment sets it only when it is unset; showFragmentForResult
     * always sets it.
     */
    private BaseUIFragment<?> parent;
    /**
     * Stays -1 unless the page was opened through showFragmentForResult.
     */
    private int requestCode = -1;

    private AnimationType animationType = AnimationType.RIGHT_TO_LEFT;
    private boolean slideable = true;
    private boolean touchDisabled = false;
    /**
     * titleStyle and enableScroll are read only in onCreateView, so a change takes effect only
     * when the view is built again.
     */
    private int titleStyle = 0;
    private boolean statusTintBarEnable = true;
    private boolean enableScroll = false;

    private HSlidingPaneLayout rootView;
    private View contentView;
    private ScrollView scrollView;
    private TitleBar titleBar;
    private EmptyView emptyView;
    private LoadingView loadingView;

    /**
     * True from onViewCreated until onDestroyView, the span in which the view and the bound fields
     * exist.
     */
    private boolean inited = false;
    /**
     * finishing makes a second finish return at once. removed makes removeSelf act only once, even
     * when both the animation end and the timeout call it.
     */
    private boolean finishing = false;
    private boolean removed = false;
    private boolean visibleToUser = false;

    private HSlidingPaneLayout.PanelSlideListener panelSlideListener;
    private SceneResultListener sceneResultListener;

    /**
     * Registered in onCreate and unregistered in onDestroy, so friend notifications arrive only
     * while the page exists.
     */
    private BroadcastReceiver friendsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onFriendsDataChange(intent);
        }
    };

    public BaseUIFragment() {
    }

    /**
     * 创建页面; context 是 Activity 时记为页面所在的 Activity
     */
    public static BaseUIFragment newFragment(Context context, Class<?> clazz) {
        // Builds the page through its no-arg constructor, made accessible so private constructors
        // also work. Any failure, including a class that is not a BaseUIFragment, becomes a
        // RuntimeException naming the class. Keeping the activity lets services and views resolve
        // before the fragment is attached.
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            BaseUIFragment fragment = (BaseUIFragment) constructor.newInstance();
            if (context instanceof Activity) {
                fragment.hostActivity = (Activity) context;
            }
            return fragment;
        } catch (Exception e) {
            throw new RuntimeException("Unable to create fragment " + clazz.getName(), e);
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // 生命周期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logLifecycle("onCreate");
        // Reset so that an instance created again after removal can be finished and removed again.
        finishing = false;
        removed = false;
        // Injection comes before onCreateImpl, so subclasses can already use injected services
        // there.
        injectSystemServices();
        // Listens on two actions: this class's name, and the @Scene value if one is present. These
        // match what sendFriendsBroadcast builds from friend classes and friend ids.
        IntentFilter filter = new IntentFilter(ACTION_FRIENDS + getClass().getName());
        Scene scene = getClass().getAnnotation(Scene.class);
        if (scene != null) {
            filter.addAction(ACTION_FRIENDS + scene.value());
        }
        MsgCenter.registerLocalReceiver(friendsReceiver, filter);
        onCreateImpl(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        // The outer view is the swipe pane. Slideability is worked out again here because
        // getParentFragment is only known once the fragment is attached.
        rootView = new HSlidingPaneLayout(context);
        rootView.setSlideable(isSlideEnabled());
        rootView.setPanelSlideListener(new HSlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (panelSlideListener != null) {
                    panelSlideListener.onPanelSlide(panel, slideOffset);
                }
            }

            @Override
            public void onPanelOpened(View panel) {
                if (panelSlideListener != null) {
                    panelSlideListener.onPanelOpened(panel);
                }
            }

            @Override
            public void onPanelClosed(View panel) {
                // 滑出即关闭页面; removeSelf 会通知 panelSlideListener
                finishWithOutAnim();
            }
        });

        // Vertical page: title bar first, then the body with weight 1, which takes the remaining
        // height.
        LinearLayout pageView = new LinearLayout(context);
        pageView.setOrientation(LinearLayout.VERTICAL);
        pageView.setBackgroundColor(getPageBackgroundColor());
        // 页面自己消费点击, 不透到下面的页面
        pageView.setClickable(true);

        // The title bar appears only for style 0, at 48dp converted to pixels; at density 3.0 that
        // is 144 pixels.
        if (titleStyle == 0) {
            TitleBar bar = getTitleBar();
            if (bar != null) {
                detach(bar);
                pageView.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (48 * context.getResources().getDisplayMetrics().density)));
            }
        }

        FrameLayout bodyView = new FrameLayout(context);
        // Subclass content is optional. With enableScroll it is wrapped in a fill-viewport
        // ScrollView, so short content still fills the body.
        contentView = onCreateViewImpl(savedInstanceState);
        if (contentView != null) {
            detach(contentView);
            if (enableScroll) {
                scrollView = new ScrollView(context);
                scrollView.setFillViewport(true);
                scrollView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                bodyView.addView(scrollView, matchParent());
            } else {
                bodyView.addView(contentView, matchParent());
            }
        }
        // Empty and loading views stack over the content in that order and start hidden; the
        // loading view is added last, so it draws on top.
        EmptyView empty = getEmptyView();
        if (empty != null) {
            detach(empty);
            empty.setVisibility(View.GONE);
            bodyView.addView(empty, matchParent());
        }
        LoadingView loading = getLoadingView();
        if (loading != null) {
            detach(loading);
            loading.setVisibility(View.GONE);
            bodyView.addView(loading, matchParent());
        }
        pageView.addView(bodyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        rootView.addView(pageView, matchParent());
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindAttachedViews(view);
        inited = true;
        // Views are bound and inited is set before onViewCreatedImpl, so subclasses can use bound
        // fields there. The helper is told the layout is ready only after the subclass hook.
        onViewCreatedImpl(view, savedInstanceState);
        T helper = getUIFragmentHelper();
        if (helper != null) {
            helper.onLayoutReady();
        }
        // The entry animation follows animationType: a slide in from the right for RIGHT_TO_LEFT,
        // and none otherwise.
        Animation in = getAnimationIn();
        if (in != null) {
            view.startAnimation(in);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        onStartImpl();
    }

    @Override
    public void onResume() {
        super.onResume();
        logLifecycle("onResume");
        onResumeImpl();
    }

    @Override
    public void onPause() {
        super.onPause();
        logLifecycle("onPause");
        onPauseImpl();
    }

    @Override
    public void onStop() {
        super.onStop();
        onStopImpl();
    }

    @Override
    public void onDestroyView() {
        // The subclass hook runs while inited is still true and the view still exists.
        onDestroyViewImpl();
        inited = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no friend notification reaches a page while it is being torn
        // down.
        MsgCenter.unregisterLocalReceiver(friendsReceiver);
        onDestroyImpl();
        super.onDestroy();
        logLifecycle("onDestroy");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // ViewPager visibility hints are forwarded, so pager pages and stack pages share one
        // visibility flag.
        super.setUserVisibleHint(isVisibleToUser);
        setVisibleToUser(isVisibleToUser);
    }

    public void onCreateImpl(Bundle savedInstanceState) {
    }

    /**
     * 返回页面内容, 标题栏和空页面等由基类加上
     */
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
    }

    public void onStartImpl() {
    }

    public void onResumeImpl() {
    }

    public void onPauseImpl() {
    }

    public void onStopImpl() {
    }

    public void onDestroyViewImpl() {
    }

    public void onDestroyImpl() {
    }

    /**
     * 页面(如 ViewPager 中的页面)对用户可见与否
     */
    public void setVisibleToUser(boolean visibleToUser) {
        this.visibleToUser = visibleToUser;
    }

    public boolean isInited() {
        return inited;
    }

    //////////////////////////////////////////////////////////////////////////////
    // 数据加载

    /**
     * loadData(0, actionFlag, args): the default load type 0 with the caller's action flag
     */
    public void loadDefaultData(int actionFlag, Object... args) {
        loadData(0, actionFlag, args);
    }

    /**
     * onPreAction runs on the caller's thread before the task is queued. Both flags and the args
     * pass unchanged to every callback, so a page can tell concurrent loads apart.
     */
    public void loadData(final int loadFlag, final int actionFlag, final Object... args) {
        onPreAction(loadFlag, actionFlag);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                NetResult result = null;
                try {
                    // A throw from onProcess is logged and treated as a null result, so it ends in
                    // onFail and does not propagate out of the pool thread.
                    result = onProcess(loadFlag, actionFlag, args);
                } catch (Throwable e) {
                    Logger2.e(getClass().getSimpleName(), "onProcess failed: " + e);
                }
                final NetResult response = result;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        // 页面已离开时丢弃结果
                        if (getActivity() == null || isDetached()) {
                            return;
                        }
                        // Only a non-null result whose isAvailable is true counts as success; a
                        // null result, including one from a failed onProcess, goes to onFail as
                        // null.
                        if (response != null && response.isAvailable()) {
                            onGet(loadFlag, actionFlag, response, args);
                        } else {
                            onFail(loadFlag, actionFlag, response, args);
                        }
                    }
                });
            }
        });
    }

    public void onPreAction(int loadFlag, int actionFlag) {
    }

    /**
     * 在后台线程执行请求
     */
    public NetResult onProcess(int loadFlag, int actionFlag, Object... args) {
        return null;
    }

    /**
     * The base version only hides the loading view, and onFail does the same; an override that
     * skips super leaves the loading view showing.
     */
    public void onGet(int loadFlag, int actionFlag, NetResult result, Object... args) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void onFail(int loadFlag, int actionFlag, NetResult result, Object... args) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏加载和空页面, 显示内容
     */
    public void showContent() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // 好友页面: 数据变化时通知 getFriendsTags 列出的页面

    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return null;
    }

    public void notifyFriendsDataChange() {
        notifyFriendsDataChange(null);
    }

    /**
     * 以场景 id 指定的好友页面
     */
    public String[] getFriendIds(Bundle args) {
        return null;
    }

    public void notifyFriendsDataChange(Bundle args) {
        // Ids are sent as given and classes by their full name, each as a separate broadcast with
        // the same extras; null arrays and null class entries are skipped.
        String[] ids = getFriendIds(args);
        if (ids != null) {
            for (String id : ids) {
                sendFriendsBroadcast(id, args);
            }
        }
        Class<? extends BaseUIFragment<?>>[] friends = getFriendsTags(args);
        if (friends != null) {
            for (Class<? extends BaseUIFragment<?>> friend : friends) {
                if (friend != null) {
                    sendFriendsBroadcast(friend.getName(), args);
                }
            }
        }
    }

    protected void sendFriendsBroadcast(String tag, Bundle args) {
        // The action is the fixed prefix plus the tag, and a page receives it when the tag equals
        // its class name or its @Scene value.
        Intent intent = new Intent(ACTION_FRIENDS + tag);
        if (args != null) {
            intent.putExtras(args);
        }
        MsgCenter.sendLocalBroadcast(intent);
    }

    public void onFriendsDataChange(Intent intent) {
    }

    //////////////////////////////////////////////////////////////////////////////
    // 页面跳转

    public void showFragment(BaseUIFragment<?> fragment) {
        if (fragment == null) {
            return;
        }
        // An existing parent is kept, so the parent set by showFragmentForResult is not
        // overwritten.
        if (fragment.parent == null) {
            fragment.setParent(getActivity(), this);
        }
        // Prefers the navigate_svs container, which stacks the page. Otherwise the page is added
        // straight over the activity's content view, with no stack and no back handling.
        FragmentContainer container = getContainer();
        if (container != null) {
            container.addFragment(fragment);
        } else if (getActivity() instanceof FragmentActivity) {
            getActivity().getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment).commitAllowingStateLoss();
        }
    }

    public void showFragment(Class<?> clazz, Bundle args) {
        // newFragment throws RuntimeException when the class cannot be created, so nothing is
        // shown in that case.
        BaseUIFragment<?> fragment = newFragment(getActivity(), clazz);
        fragment.setArguments(args);
        showFragment(fragment);
    }

    /**
     * 打开页面并记下请求码, 新页面可用 getRequestCode 读取
     */
    public void showFragmentForResult(BaseUIFragment<?> fragment, int requestCode) {
        if (fragment == null) {
            return;
        }
        // The code is stored on the new page, not on this one, and the new page reads it through
        // getRequestCode.
        fragment.requestCode = requestCode;
        fragment.setParent(getActivity(), this);
        showFragment(fragment);
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * 以从右向左滑入的方式打开页面
     */
    public void showPushFragment(BaseUIFragment<?> fragment) {
        if (fragment != null) {
            // The type must be set before the page's view is created, because onViewCreated reads
            // it to pick the entry animation.
            fragment.setAnimationType(AnimationType.RIGHT_TO_LEFT);
            showFragment(fragment);
        }
    }

    /**
     * 不带滑入动画地打开页面(弹出层)
     */
    public void showPopFragment(BaseUIFragment<?> fragment) {
        if (fragment != null) {
            fragment.setAnimationType(AnimationType.ANIM_NONE);
            showFragment(fragment);
        }
    }

    /**
     * 播放退出动画后关闭页面
     */
    public void finish() {
        // Tries a custom getOutAnimator first. Otherwise it uses the view animation from
        // getAnimationOut, when the view exists and the page is added; otherwise it removes the
        // page at once. The finishing flag makes repeat calls, such as a second back press during
        // the animation, return immediately.
        if (finishing) {
            return;
        }
        finishing = true;
        Animator outAnimator = getOutAnimator();
        if (outAnimator != null) {
            outAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeSelf();
                }
            });
            outAnimator.start();
            return;
        }
        Animation out = rootView != null && isAdded() ? getAnimationOut() : null;
        if (out != null) {
            out.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    removeSelf();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            rootView.startAnimation(out);
            // 视图没有绘制时动画不会结束, 到时也要移除
            MAIN_HANDLER.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The timeout is the animation duration plus 50 ms, which is 350 ms for the
                    // default slide; removeSelf ignores whichever of the two calls comes second.
                    removeSelf();
                }
            }, out.getDuration() + 50);
            return;
        }
        removeSelf();
    }

    /**
     * 不播放动画, 立即关闭页面
     */
    public void finishWithOutAnim() {
        // Sets finishing without checking it first, so it still removes a page whose animated
        // finish is in progress; the removed flag keeps that to a single removal.
        finishing = true;
        removeSelf();
    }

    /**
     * True from the first finish or finishWithOutAnim call onward, including while the exit
     * animation plays.
     */
    public boolean isFinishing() {
        return finishing;
    }

    private void removeSelf() {
        if (removed) {
            return;
        }
        removed = true;
        // A nested page, one with a parent fragment, is removed through its own FragmentManager
        // rather than the stack container. When there is no manager, no transaction is made, but
        // removed still becomes true.
        FragmentContainer container = getParentFragment() == null ? getContainer() : null;
        if (container != null) {
            container.removeFragment(this);
        } else {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                manager.beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
        // The outside listener hears onPanelClosed for every removal, whether it came from a
        // swipe, back or finish.
        if (panelSlideListener != null) {
            panelSlideListener.onPanelClosed(rootView);
        }
    }

    /**
     * 退出动画; 返回 null 时使用 getAnimationOut
     */
    public Animator getOutAnimator() {
        return null;
    }

    protected Animation getAnimationIn() {
        // Slides from one full width to the right into place over 300 ms. getAnimationOut mirrors
        // this and keeps the final offset, so the page does not snap back before it is removed.
        if (animationType == AnimationType.RIGHT_TO_LEFT) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(300);
            return animation;
        }
        return null;
    }

    protected Animation getAnimationOut() {
        if (animationType == AnimationType.RIGHT_TO_LEFT) {
            Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            animation.setDuration(300);
            animation.setFillAfter(true);
            return animation;
        }
        return null;
    }

    public void setAnimationType(AnimationType type) {
        // Null is treated as no animation.
        this.animationType = type == null ? AnimationType.ANIM_NONE : type;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }

    public void setParent(Activity activity, BaseUIFragment<?> parent) {
        if (activity != null) {
            // A null activity keeps the host that was stored before.
            this.hostActivity = activity;
        }
        this.parent = parent;
    }

    public BaseUIFragment<?> getParent() {
        return parent;
    }

    public void setPanelSlideListener(HSlidingPaneLayout.PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    public void setSceneResultListener(SceneResultListener listener) {
        this.sceneResultListener = listener;
    }

    /**
     * 把结果交给 setSceneResultListener 设置的监听
     */
    public void callSceneResult(boolean success, Bundle data) {
        if (sceneResultListener != null) {
            sceneResultListener.onSceneResult(success, data);
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    // 页面外观

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
        if (rootView != null) {
            rootView.setSlideable(isSlideEnabled());
        }
    }

    /**
     * 嵌在其它页面中的页面(如 ViewPager 的一页)不能滑动关闭
     */
    private boolean isSlideEnabled() {
        // All three conditions must hold. Before attachment getParentFragment is null, so the
        // result is worked out again when the view is built.
        return slideable && !touchDisabled && getParentFragment() == null;
    }

    /**
     * 关闭滑动关闭页面的手势
     */
    public void setDisableTouch() {
        // There is no way to clear touchDisabled, so later setSlideable(true) calls still leave
        // sliding off.
        touchDisabled = true;
        if (rootView != null) {
            rootView.setSlideable(false);
        }
    }

    /**
     * 0: 显示标题栏; 1: 不显示标题栏. 在 onCreateImpl 中设置
     */
    public void setTitleStyle(int style) {
        this.titleStyle = style;
    }

    public void setStatusTintBarEnable(boolean enable) {
        this.statusTintBarEnable = enable;
    }

    public boolean isStatusBarTintEnabled() {
        return statusTintBarEnable;
    }

    /**
     * 为 true 时内容放进 ScrollView; 在 onCreateImpl 中设置
     */
    public void setEnableScroll(boolean enable) {
        this.enableScroll = enable;
    }

    public ScrollView getScrollView() {
        return scrollView;
    }

    protected int getPageBackgroundColor() {
        T helper = getUIFragmentHelper();
        // The color comes from the page helper, so a helper from ui_helper_svs can set the page
        // background.
        return helper != null ? helper.getBackgroundColor() : 0xFFF6F6F6;
    }

    public View getRootView() {
        return rootView;
    }

    public View getContentView() {
        return contentView;
    }

    public TitleBar getTitleBar() {
        // Created on first use once a context is known. The helper's transition config supplies
        // the view when it is a UIViewFactory, and a CommonTitleBar bound to this page is used
        // otherwise. The same instance is reused when the view is rebuilt, which is why
        // onCreateView detaches it first.
        if (titleBar == null && getContextIn() != null) {
            UIViewFactory factory = getViewFactory();
            titleBar = factory != null ? factory.createTitleBar(this) : null;
            if (titleBar == null) {
                titleBar = new CommonTitleBar(getContextIn());
                titleBar.setBaseUIFragment(this);
            }
        }
        return titleBar;
    }

    public EmptyView getEmptyView() {
        // Same lazy, cached pattern as getTitleBar, with EmptyView as the default.
        if (emptyView == null && getContextIn() != null) {
            UIViewFactory factory = getViewFactory();
            emptyView = factory != null ? factory.createEmptyView(this) : null;
            if (emptyView == null) {
                emptyView = new EmptyView(getContextIn());
                emptyView.setBaseUIFragment(this);
            }
        }
        return emptyView;
    }

    public LoadingView getLoadingView() {
        // Same lazy, cached pattern as getTitleBar, with LoadingView as the default.
        if (loadingView == null && getContextIn() != null) {
            UIViewFactory factory = getViewFactory();
            loadingView = factory != null ? factory.createLoadingView(this) : null;
            if (loadingView == null) {
                loadingView = new LoadingView(getContextIn());
                loadingView.setBaseUIFragment(this);
            }
        }
        return loadingView;
    }

    private UIViewFactory getViewFactory() {
        T helper = getUIFragmentHelper();
        // A factory is used only when the helper's transition config implements UIViewFactory; any
        // other config yields null.
        Transition config = helper != null ? helper.getTransitionConfig() : null;
        return config instanceof UIViewFactory ? (UIViewFactory) config : null;
    }

    //////////////////////////////////////////////////////////////////////////////
    // 服务

    /**
     * 页面辅助类由 "ui_helper_svs" 服务创建, 没有该服务时使用 UIFragmentHelper
     */
    @SuppressWarnings("unchecked")
    public T getUIFragmentHelper() {
        // Resolved once and cached. A FragmentFactory registered as ui_helper_svs may supply the
        // helper, and when it is missing or returns null a UIFragmentHelper wrapping this page is
        // used.
        if (uiHelper == null) {
            Object factory = getSystemService("ui_helper_svs");
            if (factory instanceof FragmentFactory) {
                uiHelper = ((FragmentFactory) factory).findFragment(this);
            }
            if (uiHelper == null) {
                uiHelper = (T) new UIFragmentHelper(this);
            }
        }
        return uiHelper;
    }

    public Object getSystemService(String name) {
        // Looks in the attached activity first, then the activity stored at creation, then the
        // application context, and returns null when none exists. With NavigateActivity as the
        // host, this is how navigate_svs resolves to the stack container.
        Activity activity = getActivity() != null ? getActivity() : hostActivity;
        if (activity != null) {
            return activity.getSystemService(name);
        }
        Context context = BaseApp.getAppContext();
        return context != null ? context.getSystemService(name) : null;
    }

    private Context getContextIn() {
        if (getActivity() != null) {
            return getActivity();
        }
        return hostActivity;
    }

    /**
     * Null when no reachable context provides a FragmentContainer under navigate_svs.
     */
    private FragmentContainer getContainer() {
        Object container = getSystemService("navigate_svs");
        return container instanceof FragmentContainer ? (FragmentContainer) container : null;
    }

    /**
     * 为带 @SystemService 的字段注入服务
     */
    private void injectSystemServices() {
        // Walks from the concrete class up to, but not including, BaseUIFragment, so annotated
        // fields in intermediate subclasses are filled too. A failure on one field is logged and
        // the rest still run.
        for (Class<?> cls = getClass(); cls != null && cls != BaseUIFragment.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                SystemService service = field.getAnnotation(SystemService.class);
                if (service != null) {
                    try {
                        field.setAccessible(true);
                        field.set(this, getSystemService(service.value()));
                    } catch (Exception e) {
                        Logger2.e(getClass().getSimpleName(), "inject " + field.getName() + " failed: " + e);
                    }
                }
            }
        }
    }

    /**
     * 为带 @AttachViewId 的字段绑定页面中的控件
     */
    private void bindAttachedViews(View view) {
        // Same class walk as injectSystemServices. Ids are searched in the whole page tree,
        // including the title bar and the empty view, and an id that is not found sets the field
        // to null.
        for (Class<?> cls = getClass(); cls != null && cls != BaseUIFragment.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                AttachViewId attach = field.getAnnotation(AttachViewId.class);
                if (attach != null) {
                    try {
                        field.setAccessible(true);
                        field.set(this, view.findViewById(attach.value()));
                    } catch (Exception e) {
                        Logger2.e(getClass().getSimpleName(), "bind " + field.getName() + " failed: " + e);
                    }
                }
            }
        }
    }

    /**
     * Cached views can still sit in the parent from an earlier onCreateView. Adding a view that
     * already has a parent throws, so each view leaves its old parent first.
     */
    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private static FrameLayout.LayoutParams matchParent() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}

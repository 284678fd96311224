/*
 * Gives a page fragment helpers to reach framework services, open other scenes and animate shared
 * elements between pages. Services are looked up by name through the fragment, and only while its
 * activity exists and is not finishing; otherwise lookups and scene opens return null. For
 * shared-element transitions, each child of the navigation container is matched by its tag to a
 * view in the fragment's layout. Each matched pair gets an animator that moves, resizes and fades
 * a snapshot between their screen rectangles, and all of them play together. Two flags record that
 * a shared transition was started and whether one is running, so a call made during a run does
 * nothing.
 */
package com.solsabex.framework.app.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.solsabex.framework.app.widget.AbsRefreshablePanel;
import com.solsabex.framework.app.widget.CommonRefreshableFooter;
import com.solsabex.framework.app.widget.CommonRefreshableHeader;
import com.solsabex.framework.app.widget.EmptyView;
import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.app.widget.TitleBar;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.ServiceLifecycle;
import com.solsabex.framework.service.event.EventChain;
import com.solsabex.framework.service.fragment.FragmentContainer;
import com.solsabex.framework.service.fragment.SceneManager;
import com.solsabex.framework.service.fragment.exception.UIFragmentException;
import com.solsabex.framework.service.navigate.exception.FragmentException;
import com.solsabex.framework.utils.AnimUtils;
import com.solsabex.framework.utils.NumberParser;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 场景跳转效果帮助类
 */
public abstract class SceneTransitionHelper {

    /**
     * Set to true when animateSharedElements starts a non-empty set; no code shown here sets it
     * back to false.
     */
    private boolean sharedActive = false;
    /**
     * True from the animator set's start callback until its end or cancel callback; while it is
     * true, animateSharedElements returns at once.
     */
    private boolean animating = false;

    /**
     * Every service lookup and scene open goes through this fragment; it may be null, and
     * getService and the open methods check for that.
     */
    private BaseUIFragment<?> fragment;

    public SceneTransitionHelper(BaseUIFragment<?> fragment) {
        this.fragment = fragment;
    }

    public BaseUIFragment<?> getFragment() {
        return fragment;
    }

    /**
     * The cast is unchecked, like getService: the caller names the title bar type its view factory makes.
     */
    @SuppressWarnings("unchecked")
    public <V extends TitleBar> V getTitleBar() {
        return (V) fragment.getTitleBar();
    }

    /**
     * Height of the title bar shown on the page, 0 when the page has none (title style 1).
     */
    public int getTitleBarHeight() {
        TitleBar bar = fragment.getTitleBar();
        // A title bar that has no parent counts as absent and gives 0.
        return bar != null && bar.getParent() != null ? bar.getHeight() : 0;
    }

    @SuppressWarnings("unchecked")
    public <V extends EmptyView> V getEmptyView() {
        return (V) fragment.getEmptyView();
    }

    @SuppressWarnings("unchecked")
    public <V extends LoadingView> V getLoadingView() {
        return (V) fragment.getLoadingView();
    }

    /**
     * before 为 true 时向事件链记录当前页面
     *
     * @param before 是否记录事件
     */
    public void notifySceneChanged(boolean before) {
        if (before) {
            // 添加一个事件
            EventChain chain = getService("svs_event_chain");
            if (chain != null && fragment != null) {
                chain.addEvent(fragment.getClass().getName());
            }
        }
    }

    /**
     * 向事件链记录当前页面
     */
    public void notifySceneShown() {
        EventChain chain = getService("svs_event_chain");
        if (chain != null && fragment != null) {
            chain.addEvent(fragment.getClass().getName());
        }
    }

    /**
     * 供子类覆盖的回调
     */
    public void onLayoutReady() {
    }

    /**
     * Opaque light grey in ARGB form, kept here so subclasses can override it.
     */
    public int getBackgroundColor() {
        return 0xFFF6F6F6;
    }

    /**
     * Reads the platform dimen status_bar_height by name; when the lookup finds nothing, the
     * identifier is 0 and the method returns 0.
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        int resourceId = getFragment().getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getFragment().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public abstract Transition getTransitionConfig();

    /**
     * 以页面方式打开场景 sceneId; 场景不存在时抛出异常
     */
    public Object showFragment(String sceneId, Bundle bundle) throws UIFragmentException {
        // Returns null without opening anything when the fragment, its activity or the scene
        // manager is missing, or when the activity is finishing.
        if (fragment != null && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing()) {
            SceneManager sceneManager = getService("srv_scene_manager");
            if (null != sceneManager) {
                return sceneManager.open(fragment.getActivity(), fragment,
                        sceneId, bundle, 0, AnimationType.RIGHT_TO_LEFT, null);
            }
        }
        return null;
    }

    public Object openScene(String clazz, Bundle bundle)
            throws FragmentException {
        // Uses mode 0, right-to-left animation and no callback, the same defaults showFragment
        // passes.
        return startScene(clazz, bundle, 0, AnimationType.RIGHT_TO_LEFT, null);
    }

    public Object openSceneFromUrl(String url, int mode,
                                   AnimationType type, SceneManager.Callback callback)
            throws FragmentException, UnsupportedEncodingException {
        Object result = null;
        if (!TextUtils.isEmpty(url) && url.startsWith("app://open_scene/")) {
            String path = url.replaceAll("app://open_scene/", "");
            Bundle bundle = new Bundle();
            String cls;
            if (path.indexOf("?") != -1) {
                cls = path.substring(0, path.indexOf("?"));
                // Removing the class name and the first '?' leaves only the query part, split on
                // '&'.
                String other = path.replace(cls + "?", "");
                String[] group = other.split("&");
                for (int i = 0; i < group.length; i++) {
                    String[] unit = group[i].split("=");
                    // A pair such as "a", "a=" (split drops the trailing empty part) or "a=b=c"
                    // does not give two parts and is skipped; "=b" is kept with an empty key.
                    if (unit.length == 2) {
                        String key = TextUtils.isEmpty(unit[0]) ? "" : unit[0];
                        String value = TextUtils.isEmpty(unit[1]) ? "" : unit[1];
                        // Key and value are decoded as UTF-8 before the type prefix is checked, so
                        // an encoded prefix still selects the type.
                        key = URLDecoder.decode(key, "UTF-8");
                        value = URLDecoder.decode(value, "UTF-8");

                        // The prefixes I_, F_ and L_ store an int, float or long parsed by
                        // NumberParser from the rest; any other value is stored as a string.
                        if (value.startsWith("I_")) {
                            bundle.putInt(key, NumberParser.parseInt(value.replace("I_", "")));
                        } else if (value.startsWith("F_")) {
                            bundle.putFloat(key, NumberParser.parseFloat(value.replace("F_", "")));
                        } else if (value.startsWith("L_")) {
                            bundle.putLong(key, NumberParser.parseLong(value.replace("L_", "")));
                        } else {
                            bundle.putString(key, value);
                        }
                    }
                }
            } else {
                // Without a '?', the whole rest of the URL is the class name and the Bundle stays
                // empty.
                cls = url.replace("app://open_scene/", "");
            }

            result = startScene(cls, bundle, mode, type, callback);
        }
        return result;
    }

    public Object startScene(String clazz, Bundle bundle, int mode, AnimationType type, SceneManager.Callback callback)
            throws FragmentException {
        if (fragment != null && fragment.getActivity() != null
                && !fragment.getActivity().isFinishing()) {
            SceneManager sceneManager = getService("srv_scene_manager");
            if (null != sceneManager) {
                return sceneManager.open(fragment.getActivity(), fragment,
                        clazz, bundle, mode, type, callback);
            }
        }
        return null;
    }

    /**
     * The cast to the caller's type is unchecked, so the caller must name a service of the
     * matching type.
     */
    public <T extends ServiceLifecycle> T getService(String name) {
        if (fragment == null) {
            return null;
        }

        Activity activity = fragment.getActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        return (T) fragment.getSystemService(name);
    }

    public AbsRefreshablePanel createHeaderPanel() {
        return new CommonRefreshableHeader(getFragment().getActivity());
    }

    public AbsRefreshablePanel createFooterPanel() {
        return new CommonRefreshableFooter(getFragment().getActivity());
    }


    //////////////////////////////////////////////////////////////////////////////
    //
    // 以下是转场动画的封装
    private Rect computeScreenRect(View view) {
        // With status bar tint off, the rectangle is shifted up by the status bar height; e.g. a
        // view at screen y 300 with a 75px status bar gets top 225.
        boolean isUseStatusBarTint = getFragment().isStatusBarTintEnabled();

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Measured size is used, so a view that has not been measured yields a zero-sized
        // rectangle.
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();

        Rect rect = null;
        if (!isUseStatusBarTint) {
            int statusbarHeight = getStatusBarHeight();
            rect = new Rect(location[0], location[1] - statusbarHeight, width + location[0], height + location[1] - statusbarHeight);
        } else {
            rect = new Rect(location[0], location[1], width + location[0], height + location[1]);
        }
        return rect;
    }

    /**
     * Returns null when the container, its view, the source view or a usable drawing-cache bitmap
     * is missing.
     */
    private ImageView createSnapshotView(View view, String tag) {
        FragmentContainer container = getService("navigate_svs");
        if (container == null) {
            return null;
        }

        ViewGroup parent = container.getContainerView();
        if (view == null || parent == null) {
            return null;
        }

        // Turning on the drawing cache is what lets getDrawingCache return a bitmap of the view.
        view.setDrawingCacheEnabled(true);
        Bitmap bigMap = view.getDrawingCache();

        // 快照
        if (bigMap == null || bigMap.isRecycled()) {
            return null;
        }

        ImageView snapshot = new ImageView(getFragment().getContext());
        if (!TextUtils.isEmpty(tag)) {
            snapshot.setTag(tag);
        }

        snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        snapshot.setImageBitmap(bigMap);
        Rect scrRect = computeScreenRect(view);
        Logger2.e("devuser", "add share: " + scrRect.toString());

        // The snapshot takes the source view's measured size and is then placed at its screen
        // rectangle.
        parent.addView(snapshot, new ViewGroup.LayoutParams(view.getMeasuredWidth(),
                view.getMeasuredHeight()));
        ViewHelper.setX(snapshot, scrRect.left);
        ViewHelper.setY(snapshot, scrRect.top);
        return snapshot;
    }

    /**
     * Returns null when no snapshot can be made; otherwise the target view stays invisible while
     * the animator runs and is shown again on end or cancel.
     */
    private ValueAnimator createTransitionAnimator(
            final View from, final View to, boolean show) {
        Rect fromRect = computeScreenRect(from);
        final Rect toRect = computeScreenRect(to);

        ValueAnimator animator = null;
        final ImageView snapshot = createSnapshotView(from, "");
        if (snapshot == null) {
            return null;
        }
        to.setVisibility(View.INVISIBLE);
        ViewHelper.setPivotX(snapshot, 0f);
        ViewHelper.setPivotY(snapshot, 0);

        // Showing runs the factor from 0 to 1, hiding runs it from 1 to 0, so hiding starts at the
        // target rectangle and ends at the source.
        float start = show ? 0f : 1f;
        float end = show ? 1f : 0f;

        animator = ValueAnimator.ofFloat(start, end);

        AnimUtils.SimpleAnimatorListener l = new AnimUtils.SimpleAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The same cleanup runs on end and on cancel, so the snapshot is removed and the
                // target is shown again either way.
                removeSnapshotView(snapshot);
                to.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeSnapshotView(snapshot);
                to.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateFrame((Float) animation.getAnimatedValue());
            }

            // Each value goes linearly from source to target: from + (to - from) * factor. For
            // example, left 100 to 300 at factor 0.25 gives x = 150. The snapshot and the
            // fragment's root view both take the factor as alpha, so the page fades with the
            // transition.
            private void updateFrame(float factor) {
                Logger2.e("devuser", "update: " + factor);
                final int x = (int) (fromRect.left + (toRect.left - fromRect.left) * factor);
                final int y = (int) (fromRect.top + (toRect.top - fromRect.top) * factor);

                // 移动到正确位置
                ViewHelper.setX(snapshot, x);
                ViewHelper.setY(snapshot, y);

                // 更新透明度
                ViewHelper.setAlpha(snapshot, factor);
                ViewHelper.setAlpha(getFragment().getRootView(), factor);

                // 更新大小
                snapshot.getLayoutParams().width = (int) (fromRect.width() + (toRect.width() - fromRect.width()) * factor);
                snapshot.getLayoutParams().height = (int) (fromRect.height() + (toRect.height() - fromRect.height()) * factor);

                // 设置参数
                snapshot.requestLayout();
            }
        };

        // One object serves as both the lifecycle listener and the update listener, so the casts
        // pick the interface for each registration.
        animator.addListener((Animator.AnimatorListener) l);
        animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) l);
        return animator;
    }

    /**
     * A null view clears every child from the container, not just snapshots.
     */
    public void removeSnapshotView(View view) {
        FragmentContainer container = getService("navigate_svs");
        if (container != null) {
            ViewGroup parent = container.getContainerView();
            if (null != parent) {
                if (view != null) {
                    parent.removeView(view);
                } else {
                    parent.removeAllViews();
                }
            }
        }
    }

    public boolean isSharedActive() {
        return sharedActive;
    }

    /**
     * Builds a 300 ms animator for each container child whose tag matches a view in the fragment's
     * layout, then plays all of them together with linear timing. When nothing matches, nothing
     * starts and the listener is never attached.
     */
    public void animateSharedElements(boolean show, final Animator.AnimatorListener listener) {
        // 如果已经在做动画了，那么不再做了
        if (animating) {
            return;
        }

        FragmentContainer container = getService("navigate_svs");
        if (container != null) {
            ViewGroup parent = container.getContainerView();
            if (null != parent) {
                AnimatorSet set = new AnimatorSet();
                List<Animator> list = new ArrayList<>();

                for (int i = 0; i < parent.getChildCount(); i++) {
                    View view = parent.getChildAt(i);
                    // Container children must carry String tags; the tag is the key that links a
                    // snapshot to its target view.
                    String key = (String) view.getTag();
                    View target = getFragment().getView().findViewWithTag(key);
                    if (null != target) {
                        ValueAnimator anim = createTransitionAnimator(view, target, show);
                        if (anim != null) {
                            anim.setDuration(300);
                            list.add(anim);
                        }
                    }
                }

                if (!list.isEmpty()) {
                    // Set before the set starts, so isSharedActive reports true as soon as a
                    // transition is launched.
                    sharedActive = true;

                    if (null != listener) {
                        set.addListener(listener);
                    }

                    set.addListener(new Animator.AnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animator) {
                            // The busy flag is raised in the start callback, not when start() is
                            // called.
                            animating = true;
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            animating = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    });

                    set.setInterpolator(new LinearInterpolator());
                    set.playTogether(list);
                    set.start();
                }
            }
        }
    }

}

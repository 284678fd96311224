/*
 * Drives NavigateActivity's page stack under Robolectric. Each test builds a fresh activity and
 * makes PageFragment pages through page. It shows, removes or finishes them, or sends the back
 * key, and runs the main looper with idle. It then checks the root and top fragments, whether each
 * page is still added, and how many page views the container holds. setUp first clears the
 * ServiceManager singleton's locator, because it is shared with other test classes, such as
 * BaseUIFragmentTest, which installs one.
 */
package com.solsabex.framework.app.activity;

import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.UIFragmentHelper;
import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page stack of NavigateActivity: root, show, remove and the back key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class NavigateActivityTest {

    /**
     * A minimal page that shows its "name" argument in a TextView, or an empty string when no
     * arguments were set.
     */
    public static class PageFragment extends BaseUIFragment<UIFragmentHelper> {
        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            TextView text = new TextView(getActivity());
            text.setText(getArguments() != null ? getArguments().getString("name") : "");
            return text;
        }
    }

    private NavigateActivity activity;

    @Before
    public void setUp() {
        ServiceManager.getInstance().setLocator(null);
        activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
    }

    /**
     * Arguments and animation type are set before the page is handed to the activity. ANIM_NONE
     * pages avoid waiting on transitions, while the back test uses RIGHT_TO_LEFT on purpose.
     */
    private PageFragment page(String name, AnimationType type) {
        PageFragment fragment = (PageFragment) BaseUIFragment.newFragment(activity, PageFragment.class);
        Bundle args = new Bundle();
        args.putString("name", name);
        fragment.setArguments(args);
        fragment.setAnimationType(type);
        return fragment;
    }

    /**
     * idleFor moves the main looper's clock ahead one second and runs what falls due, so delayed
     * work from fragment transactions or animations finishes before the assertions.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Passes on the result of onKeyDown, where true means the activity consumed the back key.
     */
    private boolean back() {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /**
     * 显示在页面容器中的页面数
     */
    private int shownPages() {
        // The container is found by resource name, and every child is cast to ViewGroup. Each page
        // view sits inside its own layer in the container, as the test at 245 shows, so summing
        // the layers' children counts the shown pages.
        ViewGroup container = (ViewGroup) activity.findViewById(activity.getResources()
                .getIdentifier("main_container", "id", activity.getPackageName()));
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            count += ((ViewGroup) container.getChildAt(i)).getChildCount();
        }
        return count;
    }

    @Test
    public void pagesStackOnTopOfTheRootAndLeaveInReverseOrder() {
        PageFragment root = page("root", AnimationType.ANIM_NONE);
        activity.setRootFragment(root);
        PageFragment first = page("first", AnimationType.ANIM_NONE);
        PageFragment second = page("second", AnimationType.ANIM_NONE);
        activity.showFragment(first);
        activity.showFragment(second);
        idle();

        assertSame(root, activity.getRootFragment());
        assertSame(second, activity.getTopFragment());
        assertTrue(second.isAdded());
        // The root plus two shown pages gives three page views.
        assertEquals(3, shownPages());
        // 页面之间同一个 Activity 中的 "navigate_svs" 就是它自己
        assertSame(activity, activity.getSystemService("navigate_svs"));

        // Removing the top page makes the page beneath it the top and leaves two views.
        activity.removeFragment(second);
        idle();
        assertSame(first, activity.getTopFragment());
        assertFalse(second.isAdded());
        assertEquals(2, shownPages());
    }

    @Test
    public void backClosesTheTopPageUntilOnlyTheRootIsLeft() {
        PageFragment root = page("root", AnimationType.ANIM_NONE);
        activity.setRootFragment(root);
        PageFragment sliding = page("sliding", AnimationType.RIGHT_TO_LEFT);
        activity.showFragment(sliding);
        idle();

        // With a sliding page above the root, back is consumed. idle then lets the RIGHT_TO_LEFT
        // exit complete before the page is checked.
        assertTrue(back());
        idle();
        assertFalse(sliding.isAdded());
        assertSame(root, activity.getTopFragment());

        // 只剩根页面时不处理返回键, 由子类决定是否退出
        assertFalse(back());
        assertTrue(root.isAdded());
    }

    @Test
    public void removeAllKeepsTheRootAndSetRootReplacesIt() {
        PageFragment root = page("root", AnimationType.ANIM_NONE);
        activity.setRootFragment(root);
        activity.showFragment(page("a", AnimationType.ANIM_NONE));
        activity.showFragment(page("b", AnimationType.ANIM_NONE));
        idle();

        // removeAllFragments clears every shown page but keeps the root, so one view remains.
        activity.removeAllFragments();
        idle();
        assertSame(root, activity.getTopFragment());
        assertEquals(1, shownPages());

        PageFragment newRoot = page("new root", AnimationType.ANIM_NONE);
        // Setting a root while one exists replaces it. The old root is no longer added, and the
        // new one has no parent page, unlike a page shown from another page at 259.
        activity.setRootFragment(newRoot);
        idle();
        assertSame(newRoot, activity.getRootFragment());
        assertFalse(root.isAdded());
        assertTrue(newRoot.isAdded());
        assertNull(newRoot.getParent());
    }

    @Test
    public void aNewRootStaysBelowPagesAlreadyShown() {
        // The page is shown before any root exists. The root set afterwards must still go into a
        // layer at a lower child index, so it is drawn beneath the page, and the page stays on
        // top.
        PageFragment dialogLike = page("shown first", AnimationType.ANIM_NONE);
        activity.showFragment(dialogLike);
        PageFragment root = page("root", AnimationType.ANIM_NONE);
        activity.setRootFragment(root);
        idle();

        assertSame(dialogLike, activity.getTopFragment());
        ViewGroup rootLayer = (ViewGroup) root.getView().getParent();
        ViewGroup pageLayer = (ViewGroup) dialogLike.getView().getParent();
        ViewGroup container = (ViewGroup) rootLayer.getParent();
        assertTrue(container.indexOfChild(rootLayer) < container.indexOfChild(pageLayer));
    }

    @Test
    public void finishOfAPageRemovesItFromTheStack() {
        PageFragment root = page("root", AnimationType.ANIM_NONE);
        activity.setRootFragment(root);
        PageFragment detail = page("detail", AnimationType.ANIM_NONE);
        // Showing a page through another page records that page as its parent. finish at 261 then
        // returns the top to the parent.
        root.showFragment(detail);
        idle();
        assertSame(detail, activity.getTopFragment());
        assertSame(root, detail.getParent());

        detail.finish();
        idle();
        assertSame(root, activity.getTopFragment());
        assertFalse(detail.isAdded());
    }
}

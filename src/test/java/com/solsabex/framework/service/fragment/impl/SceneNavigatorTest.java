/*
 * Tests SceneNavigator with a map from scene id to class name: "doPay" names a fragment class and
 * "payActivity" names an activity class. An unknown id must throw SceneNotFoundException with the
 * id in its message. A fragment scene is returned, becomes the activity's top page, and carries
 * "scene_id" next to the caller's arguments. An activity scene returns null and starts an Intent
 * carrying "scene_id" and "anim" extras. A close listener passed to openScene gets the scene id
 * when the fragment finishes.
 */
package com.solsabex.framework.service.fragment.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.UIFragmentHelper;
import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.service.fragment.exception.SceneNotFoundException;
import com.solsabex.framework.utils.BaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Scene navigation: unknown ids throw, fragment scenes join the page stack, others start an activity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class SceneNavigatorTest {

    public static class PayFragment extends BaseUIFragment<UIFragmentHelper> {
        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            return new TextView(getActivity());
        }
    }

    /**
     * Empty because only its class name is needed for the started intent's component.
     */
    public static class PayActivity extends Activity {
    }

    private NavigateActivity activity;
    private SceneNavigator navigator;

    @Before
    public void setUp() {
        ServiceManager.getInstance().setLocator(null);
        activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        navigator = new SceneNavigator();
        // Keys are scene ids and values are fully qualified class names, resolved when a scene is
        // opened.
        HashMap<String, String> scenes = new HashMap<String, String>();
        scenes.put("doPay", PayFragment.class.getName());
        scenes.put("payActivity", PayActivity.class.getName());
        navigator.setSceneFactory(scenes);
    }

    @Test
    public void anUnknownSceneIdThrows() {
        try {
            navigator.openScene(activity, null, "noSuchScene", null, 0, AnimationType.ANIM_NONE, null);
            fail("expected SceneNotFoundException");
        } catch (SceneNotFoundException e) {
            assertTrue(e.getMessage().contains("noSuchScene"));
        }
    }

    @Test
    public void aFragmentSceneIsAddedToTheContainer() throws Exception {
        Bundle args = new Bundle();
        args.putString("productId", "p1");
        // The caller's bundle is expected to keep its own entries alongside the added scene_id.
        Object opened = navigator.open(activity, null, "doPay", args, 0, AnimationType.ANIM_NONE, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(opened instanceof PayFragment);
        PayFragment fragment = (PayFragment) opened;
        assertSame(fragment, activity.getTopFragment());
        assertTrue(fragment.isAdded());
        assertEquals("doPay", fragment.getArguments().getString("scene_id"));
        assertEquals("p1", fragment.getArguments().getString("productId"));
        // A fragment scene must not start any activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anActivitySceneIsStarted() throws Exception {
        Object opened = navigator.openScene(activity, null, "payActivity", new Bundle(), 7,
                AnimationType.RIGHT_TO_LEFT, null);

        // An activity scene returns nothing to the caller, and the started intent carries the
        // chosen animation as a serializable extra.
        assertNull(opened);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("payActivity", started.getStringExtra("scene_id"));
        assertEquals(AnimationType.RIGHT_TO_LEFT, started.getSerializableExtra("anim"));
    }

    @Test
    public void closingAFragmentSceneTellsTheListener() throws Exception {
        final String[] closed = new String[1];
        BaseUIFragment fragment = (BaseUIFragment) navigator.openScene(activity, null, "doPay", null, 0,
                AnimationType.ANIM_NONE, new com.solsabex.framework.service.fragment.SceneNavigation.OnSceneClosedListener() {
                    @Override
                    public void onSceneClosed(String sceneId, BaseUIFragment f) {
                        closed[0] = sceneId;
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        // Finishing the fragment and idling the looper should deliver the scene id to the listener
        // and remove the page.
        fragment.finish();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("doPay", closed[0]);
        assertTrue(!fragment.isAdded());
    }
}

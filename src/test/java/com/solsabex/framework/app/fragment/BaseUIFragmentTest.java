/*
 * Checks what BaseUIFragment subclasses can count on, using ProfilePage, which logs what its hooks
 * see and do into calls. setUp installs a ServiceLocator that answers only "test_profile_service".
 * It then builds NavigateActivity, sets the page as root and idles the main looper, so the create
 * and view hooks have run before each test. The load tests start a load and poll until three
 * entries are logged, then check their order, the loadFlag and actionFlag values, and that
 * onProcess ran away from the main thread. tearDown clears the singleton locator so that later
 * test classes start without it.
 */
package com.solsabex.framework.app.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.annotation.SystemService;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.service.ServiceLocator;
import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.utils.BaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page contract subclasses rely on: bound views and services before onViewCreatedImpl, and
 * loadData calling onPreAction, onProcess (off the main thread), then onGet or onFail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class BaseUIFragmentTest {
    private static final int TITLE_ID = 0x7f0f1001;

    public static class ProfilePage extends BaseUIFragment<UIFragmentHelper> {
        final List<String> calls = new ArrayList<String>();
        boolean answerOk = true;
        /**
         * Set inside onProcess so the test can compare it with the main looper's thread.
         */
        Thread processThread;

        @AttachViewId(TITLE_ID)
        TextView title;

        @SystemService("test_profile_service")
        Object profileService;

        /**
         * These are copied inside the hooks, so they show whether binding had already happened
         * when each hook ran.
         */
        TextView titleSeenInViewCreated;
        Object serviceSeenInCreate;

        @Override
        public void onCreateImpl(Bundle savedInstanceState) {
            serviceSeenInCreate = profileService;
        }

        @Override
        public View onCreateViewImpl(Bundle savedInstanceState) {
            FrameLayout layout = new FrameLayout(getActivity());
            TextView text = new TextView(getActivity());
            text.setId(TITLE_ID);
            layout.addView(text);
            return layout;
        }

        @Override
        public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
            titleSeenInViewCreated = title;
        }

        @Override
        public void onPreAction(int loadFlag, int actionFlag) {
            calls.add("pre " + loadFlag + "/" + actionFlag);
        }

        @Override
        public NetResult onProcess(int loadFlag, int actionFlag, Object... args) {
            processThread = Thread.currentThread();
            calls.add("process " + args[0]);
            NetResult result = new NetResult();
            result.setErrorCode(answerOk ? NetResult.ERROR_CODE_SUCCESS : NetResult.ERROR_CODE_SERVER);
            return result;
        }

        @Override
        public void onGet(int loadFlag, int actionFlag, NetResult result, Object... args) {
            // The entry is logged after super returns, so the log reflects the point after the
            // base handling has run.
            super.onGet(loadFlag, actionFlag, result, args);
            calls.add("get " + loadFlag);
        }

        @Override
        public void onFail(int loadFlag, int actionFlag, NetResult result, Object... args) {
            super.onFail(loadFlag, actionFlag, result, args);
            calls.add("fail " + loadFlag);
        }
    }

    private final Object service = new Object();
    private NavigateActivity activity;
    private ProfilePage page;

    @Before
    public void setUp() {
        ServiceManager.getInstance().setLocator(new ServiceLocator() {
            @Override
            public Object getService(String name) {
                // Any other name returns null, so only the annotated profileService field can
                // receive the test object.
                return "test_profile_service".equals(name) ? service : null;
            }
        });
        activity = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        page = (ProfilePage) BaseUIFragment.newFragment(activity, ProfilePage.class);
        page.setAnimationType(AnimationType.ANIM_NONE);
        activity.setRootFragment(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        ServiceManager.getInstance().setLocator(null);
    }

    /**
     * Up to 100 rounds of a 20 ms sleep plus 10 ms of looper time, about two seconds in all. The
     * sleep lets the background onProcess run, and the idling runs whatever it posts back to the
     * main thread. On timeout it returns quietly, and the assertions that follow then fail.
     */
    private void waitForLoad(int calls) throws InterruptedException {
        for (int i = 0; i < 100 && page.calls.size() < calls; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void viewsAndServicesAreBoundBeforeTheHooksRun() {
        assertSame(service, page.serviceSeenInCreate);
        assertNotNull(page.titleSeenInViewCreated);
        assertEquals(TITLE_ID, page.titleSeenInViewCreated.getId());
    }

    @Test
    public void loadDataRunsProcessOffTheMainThreadThenGet() throws Exception {
        // Per the expected entries, loadDefaultData(3, ...) reports loadFlag 0 with actionFlag 3,
        // and the extra argument reaches onProcess as args[0].
        page.loadDefaultData(3, "child-1");
        waitForLoad(3);

        assertEquals("pre 0/3", page.calls.get(0));
        assertEquals("process child-1", page.calls.get(1));
        assertEquals("get 0", page.calls.get(2));
        assertNotNull(page.processThread);
        assertEquals(false, page.processThread == Looper.getMainLooper().getThread());
    }

    @Test
    public void aFailedAnswerGoesToFail() throws Exception {
        page.answerOk = false;
        // loadData passes both flags through, giving "pre 2/2". Entry 1 is the process step and is
        // not checked here.
        page.loadData(2, 2, "child-1");
        waitForLoad(3);

        assertEquals("pre 2/2", page.calls.get(0));
        assertEquals("fail 2", page.calls.get(2));
    }
}

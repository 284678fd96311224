/*
 * Drives a real DotReadItemFragment inside a Robolectric NavigateActivity. setUp stubs the service
 * locator and the HTTP layer so that the page-detail request returns the two-section PAGE JSON. It
 * then waits until the fragment has built its hot-area views and takes the AudioPlayer. Each test
 * either taps the hot-area container at fractions of its size or posts EventBus events. It then
 * reads the player's current, previous and next songs, along with any SelectEvent or PlayEvent
 * this class receives as a subscriber. tearDown unregisters, destroys the player and activity, and
 * clears the interceptor and locator it set.
 */
package com.cyvorio.dotread.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.cyvorio.dotread.R;
import com.cyvorio.dotread.event.IndexPair;
import com.cyvorio.dotread.event.PlayEvent;
import com.cyvorio.dotread.event.ProductHolder;
import com.cyvorio.dotread.event.SelectEvent;
import com.cyvorio.dotread.utils.AudioPlayer;
import com.cyvorio.rc.commons.service.ChannelProvider;
import com.cyvorio.rc.commons.service.StatsReporter;
import com.solsabex.framework.app.activity.NavigateActivity;
import com.solsabex.framework.app.activity.config.ActivityModule;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.net.HttpRequest;
import com.solsabex.framework.net.RequestManager;
import com.solsabex.framework.service.ServiceLocator;
import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.support.security.UrlInterceptor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * One book page: a tap plays the section under the finger, continue mode plays the sections in
 * turn and then turns the page, and two taps in select mode choose the repeat range.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApp.class)
public class DotReadItemFragmentTest {

    /**
     * Page 12, page_index 0, with two sections: the first covers x 0.1–0.5, y 0.1–0.3 and audio
     * 0–1; the second covers x 0.1–0.9, y 0.6–0.8 and audio 1–2. The space between them lets a tap
     * miss both.
     */
    private static final String PAGE = "{\"code\":\"99999\",\"data\":{\"page\":12,\"page_index\":0,"
            + "\"mp3_url\":\"https://dotread.example/p12.mp3\",\"pageDetail\":["
            + "{\"track_index\":1,\"audio_start\":0,\"audio_end\":1,\"track_left\":0.1,\"track_top\":0.1,\"track_right\":0.5,\"track_bottom\":0.3},"
            + "{\"track_index\":2,\"audio_start\":1,\"audio_end\":2,\"track_left\":0.1,\"track_top\":0.6,\"track_right\":0.9,\"track_bottom\":0.8}]}}";

    /**
     * In arrival order, the action of each SelectEvent and the position of each PlayEvent received
     * by the subscribers below.
     */
    private final List<Object> posted = new ArrayList<>();
    /**
     * URL of every request that reaches the interceptor; the first entry is used to check the page
     * query.
     */
    private final List<String> requested = new ArrayList<>();
    /**
     * Container with one child view per section; taps are dispatched to it.
     */
    private ViewGroup hotAreas;
    private AudioPlayer player;
    private ActivityController<NavigateActivity> controller;

    /**
     * Registered with the default EventBus in setUp, so select events the fragment posts arrive
     * here.
     */
    @Subscribe
    public void onSelect(SelectEvent event) {
        posted.add(event.action);
    }

    @Subscribe
    public void onPlay(PlayEvent event) {
        posted.add(event.position);
    }

    /**
     * Dynamic proxy for a service interface: a method declared to return String returns "test",
     * and any other method returns null.
     */
    private static Object service(Class<?> type) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getReturnType() == String.class ? "test" : null;
            }
        });
    }

    @Before
    public void setUp() throws Exception {
        ServiceManager.getInstance().setLocator(new ServiceLocator() {
            @Override
            public Object getService(String name) {
                // Only these two service names get proxies; every other name resolves to null.
                if ("service_umeng".equals(name)) {
                    return service(StatsReporter.class);
                }
                return "com.cyvorio.security".equals(name) ? service(ChannelProvider.class) : null;
            }
        });
        RequestManager.getInstance().setInterceptor(new UrlInterceptor() {
            @Override
            public HttpRequest.Result interceptRequest(String url, boolean post) {
                requested.add(url);
                // Every request URL is recorded, but only the page-detail URL gets a 200 answer
                // carrying PAGE.
                return url.contains("dotread/book/get-page-detail") ? new HttpRequest.Result(200, PAGE) : null;
            }
        });
        // setup() takes the activity through create, start and resume before any fragment is
        // attached.
        controller = Robolectric.buildActivity(NavigateActivity.class).setup();
        NavigateActivity activity = controller.get();
        ActivityModule user = new ActivityModule();
        user.userId = "1";
        BaseApp.getApp().setActivityConfig(activity, user);
        // Registered before the fragment is added, so events it posts while starting are caught.
        EventBus.getDefault().register(this);

        DotReadItemFragment page = (DotReadItemFragment) BaseUIFragment.newFragment(activity, DotReadItemFragment.class);
        Bundle args = new Bundle();
        args.putString("intent_dotread_book_id", "b1");
        args.putInt("intent_dotread_page", 12);
        page.setArguments(args);
        page.setAnimationType(AnimationType.ANIM_NONE);
        activity.setRootFragment(page);
        // Runs queued main-looper tasks so the fragment's view exists before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        hotAreas = (ViewGroup) page.getView().findViewById(R.id.fl_hot_area);
        // Hot-area children appear only once the page detail has been loaded and applied. The loop
        // tries up to 100 rounds, sleeping 20 ms of real time so work on other threads can finish
        // and advancing the looper 10 ms each round. That is roughly two seconds at most; if the
        // container is still empty, the assertions report it.
        for (int i = 0; i < 100 && hotAreas.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The tests read this instance as the player the fragment drives.
        player = AudioPlayer.getInstance(activity);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        if (player != null) {
            player.destroy();
        }
        controller.destroy();
        RequestManager.getInstance().setInterceptor(null);
        ServiceManager.getInstance().setLocator(null);
    }

    /**
     * Converts fractions to pixels using the container's laid-out size, then sends a down and, 50
     * ms later, an up at the same point. For example, on a 1000 x 1500 container, (0.5, 0.7)
     * becomes (500, 1050).
     */
    private void tap(float xFraction, float yFraction) {
        long time = SystemClock.uptimeMillis();
        float x = hotAreas.getWidth() * xFraction;
        float y = hotAreas.getHeight() * yFraction;
        hotAreas.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        hotAreas.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTapPlaysTheSectionUnderTheFinger() {
        // The first request carries the book id and page number from the fragment arguments.
        assertEquals(true, requested.get(0).contains("bookid=b1&page=12"));
        // One child view per section in PAGE.
        assertEquals(2, hotAreas.getChildCount());

        tap(0.5f, 0.7f);
        // (0.5, 0.7) hits the second section, whose track_index is 2.
        assertEquals(2, player.getCurrentSong().sectionId);
        tap(0.2f, 0.2f);
        assertEquals(1, player.getCurrentSong().sectionId);
        // A section chosen by a tap is played with kind 2.
        assertEquals(2, player.getCurrentSong().kind);
    }

    @Test
    public void continueModePlaysSectionsInTurnThenTurnsThePage() {
        // Mode 1 is continue mode; the IndexPair (0, 1) starts playback at section 1.
        player.setMode(1);
        EventBus.getDefault().post(new IndexPair(0, 1));
        assertEquals(1, player.getCurrentSong().sectionId);

        // A ProductHolder with the current song reports it finished, and continue mode moves to
        // the next section.
        EventBus.getDefault().post(new ProductHolder(player.getCurrentSong()));
        assertEquals(2, player.getCurrentSong().sectionId);

        // Finishing the last section posts a single PlayEvent with position 1, one past this
        // page's page_index 0.
        EventBus.getDefault().post(new ProductHolder(player.getCurrentSong()));
        assertEquals(1, posted.size());
        assertEquals(1, posted.get(0));
    }

    @Test
    public void twoTapsInSelectModeChooseTheRepeatRange() {
        // Mode 3 is select mode: the first tap sets one end of the range and the second tap closes
        // it.
        player.setMode(3);
        tap(0.5f, 0.7f);
        tap(0.2f, 0.2f);

        // The first tap posts SELECT_START_END and the second posts SELECT_END_END, in that order.
        assertEquals(SelectEvent.SelectAction.SELECT_START_END, posted.get(0));
        assertEquals(SelectEvent.SelectAction.SELECT_END_END, posted.get(1));
        // the earlier section becomes the start, whatever the tap order
        assertEquals(1, player.getPreSong().sectionId);
        // The sections were tapped second then first, yet pre is section 1 and next is section 2.
        assertEquals(2, player.getNextSong().sectionId);
    }
}

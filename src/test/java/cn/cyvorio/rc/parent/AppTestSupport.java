package cn.cyvorio.rc.parent;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import com.pingplusplus.android.PaymentActivity;

import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.dialog.PrivacyClaimDialog;
import cn.cyvorio.rc.parent.modules.login.IntroduceFragment;
import cn.cyvorio.rc.parent.modules.login.LoginPhoneUIFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Drives the app from its own start as a user does: App and MainActivity on Robolectric, the stand-in server
 * answering. The channel check's dialog stays on top; the steps act on the screens beneath it.
 */
public final class AppTestSupport {
    /**
     * The values logIn types on the login screen.
     */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "parent123";
    public static final String SMS_CODE = "2468";

    private AppTestSupport() {
    }

    /** A fresh install with its permissions granted, launched; returns once the splash has run. */
    public static ActivityController<MainActivity> launch() throws Exception {
        // The server is started before the activity is built because the app calls it while
        // starting. Permissions are granted first so that its permission checks pass at start.
        StubServer.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LaunchScreen.PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        awaitSplash(controller.get());
        return controller;
    }

    /** The splash waits on a worker thread in real time: waits until it hands over to the next screen. */
    public static void awaitSplash(MainActivity activity) throws InterruptedException {
        // Up to 60 rounds of 250 ms, about 15 s of app time. It returns without failing when no
        // screen appears, and the next step fails instead.
        for (int i = 0; i < 60 && find(activity, IntroduceFragment.class) == null
                && find(activity, LoginPhoneUIFragment.class) == null && find(activity, MainFragment.class) == null; i++) {
            settle(250);
        }
    }

    /** Launches, passes the introduction and logs in with phone and SMS code; returns on the main tabs. */
    public static MainActivity launchLoggedIn() throws Exception {
        MainActivity activity = launch().get();
        passIntroduction(activity);
        logIn(activity);
        return activity;
    }

    /** On the login screen: types the phone, asks for the SMS code, types it, submits and agrees to the privacy claim. */
    public static void logIn(MainActivity activity) throws Exception {
        LoginPhoneUIFragment login = find(activity, LoginPhoneUIFragment.class);
        type(login, R.id.edit_text_edt, PHONE);
        click(view(login, R.id.btn_code));
        type(login, R.id.edit_text_edt_code, SMS_CODE);
        click(view(login, R.id.login_submit_btn));
        click(view(find(activity, PrivacyClaimDialog.class), R.id.dialog_privacy_claim_agree));
        // The login answer comes on a worker thread in real time.
        for (int i = 0; i < 80 && find(activity, MainFragment.class) == null; i++) {
            settle(250);
        }
        // Fails only after 80 rounds of 250 ms, about 20 s of app time.
        assertNotNull("main tabs after login", find(activity, MainFragment.class));
    }

    /** Swipes to the last page of the introduction and taps "start". */
    public static void passIntroduction(MainActivity activity) throws Exception {
        IntroduceFragment intro = find(activity, IntroduceFragment.class);
        assertNotNull("introduction", intro);
        ViewPager pager = (ViewPager) view(intro, R.id.vp_instroduce_pager);
        // Jumps to the last page without the smooth scroll; the pause lets the pages lay out.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        settle(300);
        View start = null;
        // The pager keeps neighbouring pages built, so the start id can appear more than once.
        // Only a visible one is tapped; if none is visible, click fails.
        for (View v : all(intro.getView(), R.id.tv_introduce_start)) {
            if (v.getVisibility() == View.VISIBLE) {
                start = v;
            }
        }
        click(start);
    }

    /** Lets the main looper and the app's worker threads (network) run for the given ms of the app's clock. */
    public static void settle(long millis) throws InterruptedException {
        // Each round moves the main looper's clock by 100 ms and sleeps 25 ms of real time so the
        // worker threads can progress. A request of 250 ms rounds up to 3 rounds, or 300 ms. The
        // last idle runs whatever is due by then.
        for (long ms = 0; ms < millis; ms += 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The added fragment of the given class, searched through every fragment manager of the activity. */
    public static <T extends Fragment> T find(MainActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        // Depth first: a later match, or a match in a child manager, replaces an earlier one.
        // Fragments that are not added are skipped together with their children.
        T found = null;
        for (Fragment f : manager.getFragments()) {
            if (f != null && f.isAdded()) {
                if (type.isInstance(f)) {
                    found = type.cast(f);
                }
                T child = find(f.getChildFragmentManager(), type);
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }

    public static View view(Fragment fragment, int id) {
        assertNotNull("fragment", fragment);
        View v = fragment.getView().findViewById(id);
        assertNotNull("view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id), v);
        return v;
    }

    public static void type(Fragment fragment, int id, String text) {
        ((EditText) view(fragment, id)).setText(text);
    }

    /** Taps as a finger would: only a view that shows and has a size can be tapped. */
    public static void click(View v) throws InterruptedException {
        assertNotNull("view to click", v);
        // A view without an id is named by its toString in the failure message.
        String name = v.getId() == View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
        assertTrue(name + " shows", v.isShown());
        assertTrue(name + " has a size", v.getWidth() > 0 && v.getHeight() > 0);
        // performClick does not check visibility or size itself, which is why the two checks above
        // are needed.
        v.performClick();
        settle(800);
    }

    /** The payment SDK's screen that the app started, closed by the user; its answer is handed back to the app. */
    public static void runBillingScreen(MainActivity activity) throws InterruptedException {
        // Takes the next activity the app started for a result. Its intent builds the payment
        // screen, and that screen's result code and data go back to the app as an activity result.
        ShadowActivity.IntentForResult billing = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Activity pingpp = Robolectric.buildActivity(PaymentActivity.class, billing.intent).setup().get();
        Shadows.shadowOf(activity).receiveResult(billing.intent, Shadows.shadowOf(pingpp).getResultCode(),
                Shadows.shadowOf(pingpp).getResultIntent());
        // Gives the app a second of its clock to handle the result.
        settle(1000);
    }

    /** Every view with the given id under root. */
    public static java.util.List<View> all(View root, int id) {
        java.util.List<View> out = new java.util.ArrayList<>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, java.util.List<View> out) {
        // The root itself counts, and the order is depth first.
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The first visible view under root showing exactly this text, or null. */
    public static TextView withText(View root, String text) {
        // A hidden view hides its whole subtree, as it does on screen.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match counts; in depth-first order the first one wins.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

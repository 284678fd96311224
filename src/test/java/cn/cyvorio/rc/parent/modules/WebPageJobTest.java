package cn.cyvorio.rc.parent.modules;

import android.content.ClipboardManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.modules.profile.FeedbackFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page opened by the /openBrowser route: loaded with the token, titled by the page, and its native calls handled, from the page's thread too. */
@RunWith(RobolectricTestRunner.class)
public class WebPageJobTest {
    @Test
    public void pageLoadsWithTokenAndItsBridgeCallsWork() throws Exception {
        MainActivity activity = launchLoggedIn();
        Map<String, String> query = new HashMap<>();
        // The '+' in the tag is percent-encoded as %2B, so a second decoding would turn it into a
        // literal '+' and break the prefix check below.
        query.put("url", "https://web.example/activity/spring?tag=a%2Bb");
        PageRouter.getInstance().navigate(PageRouter.buildUrl("/openBrowser", query), find(activity, MainFragment.class));
        // Gives the fragment transaction and the first page load time to run on the main looper
        // before the shadow is read.
        settle(500);

        WebFragment page = find(activity, WebFragment.class);
        ShadowWebView web = shadowOf(page.webView);
        // the route's value arrives as it was given, decoded once
        assertTrue(web.getLastLoadedUrl().startsWith("https://web.example/activity/spring?tag=a%2Bb&"));
        assertTrue(web.getLastLoadedUrl().contains("token=token-1001"));

        // Stands in for the page reporting its document title, which the fragment is expected to
        // show in its title bar.
        web.getWebChromeClient().onReceivedTitle(page.webView, "春季亲子活动");
        settle(200);
        assertNotNull(withText(activity.getWindow().getDecorView(), "春季亲子活动"));

        // the page's script hides the title bar from the WebView's own thread
        final Object bridge = web.getJavascriptInterface("app");
        // getMethod finds only public methods, and setAccessible is still needed because the
        // bridge's class itself may not be public.
        final Method hideTitleBar = bridge.getClass().getMethod("hideTitleBar", String.class);
        hideTitleBar.setAccessible(true);
        // A one-element array lets the lambda record a failure, since a captured local variable
        // must be effectively final.
        final Throwable[] failure = new Throwable[1];
        // Invoking from a new thread mimics the WebView's script thread, so any UI change the
        // bridge makes must be handed to the main thread. join() waits for the call, and settle()
        // then runs whatever was posted.
        Thread script = new Thread(() -> {
            try {
                hideTitleBar.invoke(bridge, "{}");
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        script.start();
        script.join();
        settle(200);
        // A reflective call wraps any exception from the bridge in an InvocationTargetException,
        // which lands here and fails the test.
        assertNull(failure[0]);
        assertNull(withText(activity.getWindow().getDecorView(), "春季亲子活动"));

        // True means the client handled the hybird link itself instead of letting the WebView load
        // it.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "hybird://method/copy2Clipboard?content=SPRING2026"));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SPRING2026", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // a link that no installed app opens is passed over
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "hybird://method/openBrowser?url=market%3A%2F%2Fdetails"));

        // The return value is not checked here; only the fragment that the feedback link opens is.
        web.getWebViewClient().shouldOverrideUrlLoading(page.webView, "hybird://method/feedback");
        settle(800);
        assertNotNull(find(activity, FeedbackFragment.class));
    }
}

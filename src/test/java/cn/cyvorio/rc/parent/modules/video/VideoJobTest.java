/*
 * Checks that a course page's playVideo bridge request opens the video player. The test routes
 * "/openBrowser" with a course URL to get a WebFragment. It then feeds a bridge URL to that
 * fragment's WebViewClient, finds the VideoPlayerFragment, and compares its VideoView's URI with
 * the requested one.
 */
package cn.cyvorio.rc.parent.modules.video;

import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.MainFragment;
import cn.cyvorio.rc.parent.modules.WebFragment;

import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A course page asks for its video (bridge "playVideo"): the player opens and plays that video. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    @Test
    public void pageVideoOpensThePlayer() throws Exception {
        MainActivity activity = launchLoggedIn();
        Map<String, String> query = new HashMap<>();
        query.put("url", "https://web.example/course/5");
        // PageRouter.buildUrl puts the page address into the route's query, and navigating from
        // the MainFragment opens the web page.
        PageRouter.getInstance().navigate(PageRouter.buildUrl("/openBrowser", query), find(activity, MainFragment.class));
        settle(500);
        WebView web = (WebView) view(find(activity, WebFragment.class), R.id.mWebView);

        // Robolectric's WebView runs no page script, so the bridge URL is handed directly to the
        // WebViewClient that the fragment installed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "hybird://method/playVideo?videoUrl=https%3A%2F%2Fcdn.example%2Fvideo%2F5.mp4");
        settle(1500);

        VideoPlayerFragment player = find(activity, VideoPlayerFragment.class);
        assertNotNull(player);
        VideoView video = (VideoView) view(player, R.id.video);
        // videoUrl was sent percent-encoded, and the player must get the decoded form, with
        // "%3A%2F%2F" read back as "://".
        assertEquals("https://cdn.example/video/5.mp4", shadowOf(video).getVideoURIString());
    }
}

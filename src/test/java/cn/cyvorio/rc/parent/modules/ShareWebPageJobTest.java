/*
 * Fakes an installed WeChat package, logs in, and routes to /openBrowser with a URL, a title and
 * webFlag=sureShare. It then taps the title bar's share button and the WeChat option in the share
 * dialog. The last started activity must be an ACTION_SEND intent aimed at WeChat's package, with
 * the title as its subject and the page URL in its text. A success toast must also have been
 * shown. shareButton finds the button by its drawable rather than by an id.
 */
package cn.cyvorio.rc.parent.modules;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.CommonDialog;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A shareable web page (webFlag=sureShare): the title bar's share button, then WeChat, hands the page to WeChat. */
@RunWith(RobolectricTestRunner.class)
public class ShareWebPageJobTest {
    @Test
    public void shareButtonSendsThePageToWechat() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installed before the launch, so the package manager already lists WeChat whenever the
        // app looks for it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        MainActivity activity = launchLoggedIn();
        Map<String, String> query = new LinkedHashMap<>();
        query.put("url", "https://web.example/report/9");
        query.put("title", "期中学习报告");
        query.put("webFlag", "sureShare");
        // The route URL is built from the query map in insertion order, and the main fragment is
        // the page the route is opened from.
        PageRouter.getInstance().navigate(PageRouter.buildUrl("/openBrowser", query), find(activity, MainFragment.class));
        settle(500);

        WebFragment page = find(activity, WebFragment.class);
        click(shareButton((ViewGroup) page.getTitleBar()));
        click(view(find(activity, CommonDialog.class), R.id.share_weixin_btn));

        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals("期中学习报告", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://web.example/report/9"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Checks only the title bar's direct children and returns the first visible ImageButton whose
     * drawable was created from share_icon. It returns null when none matches, for example when
     * the page shows no share button.
     */
    private static View shareButton(ViewGroup titleBar) {
        for (int i = 0; i < titleBar.getChildCount(); i++) {
            View child = titleBar.getChildAt(i);
            if (child instanceof ImageButton && child.getVisibility() == View.VISIBLE
                    && shadowOf(((ImageButton) child).getDrawable()).getCreatedFromResId() == R.drawable.share_icon) {
                return child;
            }
        }
        return null;
    }
}

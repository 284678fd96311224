/*
 * Checks the study centre fragment that the logged-in main activity shows. First it checks the
 * feed's first cards. Then it taps the first two banners, expecting the dot-read book page and
 * then a web page. It scrolls the list to the ad and taps it, then scrolls to the report card at
 * the end. Each page opened is closed with a back key so the next step starts from the feed again,
 * and the same feed root view is searched throughout.
 */
package cn.cyvorio.rc.parent.modules.studycenter;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.WebFragment;
import cn.cyvorio.rc.parent.modules.homework.HomeworkSignJobTest;

import com.cyvorio.dotread.fragment.MyDotReadBookFragment;
import com.cyvorio.rc.commons.widgets.RoundedImageDisplayer;

import static cn.cyvorio.rc.parent.AppTestSupport.click;
import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.view;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The study centre, the tab shown after login: its banners (pictures from the server) open their pages; the feed's cards and ad. */
@RunWith(RobolectricTestRunner.class)
public class StudyFeedJobTest {
    @Test
    public void feedShowsBannersAndTheCardsOfTheChild() throws Exception {
        MainActivity activity = launchLoggedIn();
        settle(1000);
        MainStudyCenterFragment feed = find(activity, MainStudyCenterFragment.class);
        View root = feed.getView();
        assertNotNull(withText(root, "口算练习 第三课"));
        assertNotNull(withText(root, "家长待确认"));

        ViewPager banners = (ViewPager) view(feed, R.id.viewPager);
        settle(1000);
        // Banner pages are found by a tag equal to their position. The earlier settle gives the
        // server pictures time to arrive before the drawable is checked.
        ImageView banner = (ImageView) banners.findViewWithTag(0).findViewById(R.id.imageView);
        // The drawable's type shows that the picture went through RoundedImageDisplayer, and a
        // positive height shows the page was laid out.
        assertTrue(banner.getDrawable() instanceof RoundedImageDisplayer.RoundedBitmapDrawable);
        assertTrue(banner.getHeight() > 0);
        click(banners.findViewWithTag(0));
        assertNotNull(find(activity, MyDotReadBookFragment.class));
        // The back key is sent straight to the activity's onKeyDown, which closes the opened page
        // and returns to the feed.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(500);
        // Passing false jumps without scrolling animation, so the page tagged 1 exists before it
        // is clicked.
        banners.setCurrentItem(1, false);
        settle(300);
        click(banners.findViewWithTag(1));
        // startsWith pins only the prefix, so any query that the app appends to the loaded URL
        // still passes.
        assertTrue(shadowOf((WebView) view(find(activity, WebFragment.class), R.id.mWebView)).getLastLoadedUrl()
                .startsWith("https://web.example/banner/62"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(500);

        ListView list = (ListView) view(feed, R.id.moreListView);
        list.setSelection(3); // the list's header, the banner row, the first card, then the ad
        settle(500);
        assertTrue(view(feed, R.id.adver_img).getHeight() > 0);
        // The ad is located by its title text, and HomeworkSignJobTest.clickable turns that text
        // view into the view that receives the click.
        click(HomeworkSignJobTest.clickable(withText(root, "寒假口算训练营")));
        assertTrue(shadowOf((WebView) view(find(activity, WebFragment.class), R.id.mWebView)).getLastLoadedUrl()
                .startsWith("https://web.example/ad/41"));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(500);

        // A ListView only builds the rows near its selection, so the list is moved near its end
        // before the report card's texts are searched under root.
        list.setSelection(list.getCount() - 2);
        settle(500);
        assertNotNull(withText(root, "期中学情报告"));
        assertNotNull(withText(root, "去查看"));
    }
}

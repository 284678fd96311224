package cn.cyvorio.rc.parent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertNotNull;

/** The channel check stays in force: a copy not signed as the official one is told so on start. */
@RunWith(RobolectricTestRunner.class)
public class ChannelCheckJobTest {
    @Test
    public void unofficialCopyIsToldOnStart() throws Exception {
        MainActivity activity = launch().get();
        // The notice is looked up under the activity's decor view, by its exact text and only
        // where it is visible.
        assertNotNull(withText(activity.getWindow().getDecorView(), "您使用的星河学堂非官方正版，请前往官网下载！"));
    }
}

/*
 * Launches the app logged in, then checks every request the stub server recorded whose path starts
 * with parent/user. Each one must carry the s, version and channel query values the app uses. At
 * least two such requests must have been seen.
 */
package cn.cyvorio.rc.parent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.launchLoggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every call to the parent API carries the common query the App's URL interceptor adds (version, s) and one channel, the app's. */
@RunWith(RobolectricTestRunner.class)
public class RequestDecorationJobTest {
    @Test
    public void parentApiCallsCarryTheCommonQuery() throws Exception {
        MainActivity activity = launchLoggedIn();
        // The expected version is the installed package's versionCode, read from the package
        // manager rather than written as a constant, so the check follows whatever build is under
        // test.
        String versionCode = String.valueOf(activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), 0).versionCode);
        int checked = 0;
        for (StubServer.Request r : StubServer.start().received()) {
            if (r.path.startsWith("parent/user")) {
                assertEquals(r.path, "androidRCParent", r.param("s"));
                assertEquals(r.path, versionCode, r.param("version"));
                assertEquals(r.path, AppUtils.getChannel(), r.param("channel"));
                checked++;
            }
        }
        assertTrue("login and user calls seen", checked >= 2);
    }
}

/*
 * Checks push handling from login to tap. The activity is launched without a login so the test can
 * look for the device registration in the stub server's received requests once logIn has run. A
 * push message is then broadcast as JSON. The test expects exactly one notification with the
 * pushed title. Handing that notification's saved intent back to the activity must open a
 * WebFragment showing the pushed web title.
 */
package cn.cyvorio.rc.parent.modules.xcoms.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.modules.WebFragment;
import stubserver.StubServer;

import static cn.cyvorio.rc.parent.AppTestSupport.find;
import static cn.cyvorio.rc.parent.AppTestSupport.launch;
import static cn.cyvorio.rc.parent.AppTestSupport.logIn;
import static cn.cyvorio.rc.parent.AppTestSupport.passIntroduction;
import static cn.cyvorio.rc.parent.AppTestSupport.settle;
import static cn.cyvorio.rc.parent.AppTestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device is registered for pushes at login; a push shows a notification whose tap opens the pushed page. */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationJobTest {
    @Test
    public void pushShowsANotificationThatOpensItsPage() throws Exception {
        // The activity is launched logged out, so the add-device request can only come from the
        // logIn below.
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        passIntroduction(activity);
        logIn(activity);
        boolean registered = false;
        for (StubServer.Request r : StubServer.start().received()) {
            // The result is ORed over every received request, so any single add-device request
            // carrying token-1001 is enough.
            registered |= r.path.equals("parent/user/add-device") && "token-1001".equals(r.param("token"));
        }
        assertTrue(registered);

        JSONObject msg = new JSONObject().put("title", "成绩单已发布").put("content", "王小明的期中成绩单")
                .put("msgType", 16).put("webTitle", "期中成绩单").put("webUrl", "https://web.example/report/7");
        // The message goes as a JSON string in the "msg" extra of a broadcast with the push
        // action, sent from the application context.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.jens.base.service.push").putExtra("msg", msg.toString()));
        settle(1500);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected, so a duplicate post fails here.
        assertEquals(1, shown.size());
        assertEquals("成绩单已发布", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The contentIntent is a PendingIntent. Its saved intent is delivered through newIntent,
        // as a tap on the notification would deliver it.
        controller.newIntent(shadowOf(shown.get(0).contentIntent).getSavedIntent());
        settle(1500);
        assertNotNull(find(activity, WebFragment.class));
        assertNotNull(withText(activity.getWindow().getDecorView(), "期中成绩单"));
    }
}

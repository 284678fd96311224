/*
 * Builds and posts a system notification for one PushInfo, and can clear every notification of the
 * app. showNotification logs a show event, takes an id from the clock, gets a configured builder
 * from buildNotification and posts it. That id is also the PendingIntent request code, so each
 * notification keeps its own tap intent. Tapping opens MainActivity with the PushInfo in the
 * "pushItem" extra.
 */
package cn.cyvorio.rc.parent.modules.xcoms.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import cn.cyvorio.rc.parent.MainActivity;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.solsabex.framework.utils.BaseApp;

import java.util.HashMap;
import java.util.Map;

public class PushNotifier {
    public static void showNotification(PushInfo info, Bitmap bitmap) {
        Map<String, String> push_show_map = new HashMap<String, String>();
        push_show_map.put("type", info.msgType + "");
        UmengEvents.logEventWithParams("b_parental_push_show", push_show_map);
        // The cast keeps the low 32 bits of the millisecond clock, so the id may be negative; two
        // pushes in the same millisecond share an id and the second replaces the first.
        int id = (int) System.currentTimeMillis();
        NotificationCompat.Builder nf = buildNotification(id, info.title, info.content, bitmap, info);
        NotificationManager mNotificationManager = (NotificationManager) BaseApp.getApp().getSystemService("notification");
        Notification notification = nf.build();
        mNotificationManager.notify(id, notification);
        VdsAgent.onNotify(mNotificationManager, id, notification);
    }

    private static NotificationCompat.Builder buildNotification(int id, String title, String content, Bitmap bitmap, PushInfo info) {
        // On Android 8.0 and later the notification appears only if a channel with the id "normal"
        // exists.
        NotificationCompat.Builder nf = new NotificationCompat.Builder(BaseApp.getApp(), "normal");
        nf.setSmallIcon(R.mipmap.ic_launcher);
        // Without a downloaded picture, the launcher icon doubles as the large icon.
        if (bitmap == null) {
            nf.setLargeIcon(BitmapFactory.decodeResource(BaseApp.getApp().getResources(), R.mipmap.ic_launcher));
        } else {
            nf.setLargeIcon(bitmap);
        }
        nf.setTicker(title);
        nf.setContentTitle(title);
        nf.setContentText(content);
        nf.setAutoCancel(true);
        nf.setWhen(System.currentTimeMillis());
        nf.setDefaults(Notification.DEFAULT_ALL);
        // The big-text style lets the full content show when the notification is expanded.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title);
        bigTextStyle.bigText(content);
        nf.setStyle(bigTextStyle);

        Intent notificationIntent = new Intent(BaseApp.getApp(), MainActivity.class);
        notificationIntent.putExtra("pushItem", info);
        Context context = BaseApp.getApp();
        VdsAgent.onPendingIntentGetActivityShortBefore(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // FLAG_UPDATE_CURRENT replaces extras only of a PendingIntent with the same request code,
        // so the distinct id keeps older notifications pointing at their own PushInfo.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        VdsAgent.onPendingIntentGetActivityShortAfter(context, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT, contentIntent);
        nf.setContentIntent(contentIntent);
        return nf;
    }

    public static void cancelNotifications() {
        NotificationManager nm = (NotificationManager) BaseApp.getApp().getSystemService("notification");
        // Removes all of this app's notifications, not only those posted by showNotification.
        nm.cancelAll();
    }
}

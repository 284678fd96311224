/*
 * Turns a push broadcast whose "msg" extra holds a JSON string into a system notification.
 * onReceive checks the action, parses the JSON into a PushInfo, logs an arrival event keyed by the
 * message type, then asks the image loader for the "headPhoto" image. Only the loader's onComplete
 * callback passes the PushInfo and bitmap on to PushNotifier.showNotification, posted through
 * ThreadUtils. If parsing fails or the load cannot start, the stack trace is printed and that
 * message shows no notification.
 */
package cn.cyvorio.rc.parent.modules.xcoms.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.solsabex.framework.imageloader.core.ImageLoadListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.base.service.push.PushService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BoxPushReceiver extends BroadcastReceiver {
    private PushService pushService;

    public BoxPushReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);
        // The push service is looked up when a broadcast arrives, not when the receiver is made:
        // the host may create manifest receivers before the application is set up.
        if (pushService == null) {
            this.pushService = (PushService) BaseApp.getApp().getSystemService("com.jens.base.service.push");
        }
        // A null intent or any other action is ignored; the action string is the same name used
        // for the service lookup above.
        if (intent != null && "com.jens.base.service.push".equals(intent.getAction())) {
            String result = intent.getStringExtra("msg");
            // A missing or empty payload stops here, before the JSON parser would throw on it.
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    String title = object.optString("title");
                    String content = object.optString("content");
                    String headPic = object.optString("headPhoto");
                    // Declared final so the image callback below can still use it after this
                    // method has returned.
                    final PushInfo info = new PushInfo(object);
                    info.msgType = object.optInt("msgType");
                    Map<String, String> push_map = new HashMap<String, String>();
                    // The raw server code is logged as text, for example 22 becomes "22", not the
                    // converted PushInfo.type.
                    push_map.put("type", info.msgType + "");
                    UmengEvents.logEventWithParams("b_parental_push_arrive", push_map);
                    // The notification is built only inside onComplete, so nothing is shown until
                    // the loader calls back; PushNotifier falls back to the launcher icon when the
                    // bitmap is null.
                    ImageHelper.getInstance().displayImage(headPic, null, new ImageLoadListener() {
                        @Override
                        public void onProgress(String s, View v, int total, int current) {

                        }

                        @Override
                        public void onComplete(String s, final Bitmap bitmap, Object tag) {
                            ThreadUtils.post(new Runnable() {
                                @Override
                                public void run() {
                                    PushNotifier.showNotification(info, bitmap);
                                }
                            });
                        }
                    });
                } catch (Throwable e) {
                    // Malformed JSON lands here as a JSONException, and the message is dropped
                    // after the stack trace is printed.
                    e.printStackTrace();
                }
            }
        }
    }
}

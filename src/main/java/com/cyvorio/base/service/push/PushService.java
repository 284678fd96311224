/*
 * Connects this device to push delivery. registerActivity installs a receiver for ACTION_PUSH
 * broadcasts, which passes each non-empty "msg" extra to the PushObserver, and sends the
 * subclass's add-device URL built from a channel id kept in shared preferences. unbind removes the
 * receiver and sends the remove-device URL. Both methods are synchronized, and one worker thread
 * sends the requests in call order, so a registration queued before an unbind goes out first.
 */
package com.cyvorio.base.service.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.net.NetResult;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 推送服务：本设备的推送通道 id 登记到服务端（getAddDeviceUrl），退出登录时注销
 * （getRemoveDeviceUrl）。推送消息以广播 {@link #ACTION_PUSH}（extra "msg"）到达，
 * 转给 getObserver() 上登记的回调。
 */
public abstract class PushService {
    /**
     * 推送消息广播的 action
     */
    public static final String ACTION_PUSH = "com.jens.base.service.push";

    /**
     * Preferences file and key for the channel id; changing either makes the next registration
     * generate a new id.
     */
    private static final String PREFS = "base_push";
    private static final String KEY_CHANNEL_ID = "channel_id";

    private final PushObserver observer = new PushObserver();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * The application context rather than the activity holds the receiver, so it does not keep the
     * activity alive; unbind unregisters through this same context.
     */
    private Context appContext;
    private BroadcastReceiver receiver;

    /**
     * 登记设备的地址；返回空串表示这次不必登记
     */
    public abstract String getAddDeviceUrl(String deviceID);

    /**
     * 注销设备的地址
     */
    public abstract String getRemoveDeviceUrl(String deviceID);

    public PushObserver getObserver() {
        return observer;
    }

    /**
     * 开始接收推送并把本设备的通道 id 登记到服务端
     *
     * @param apiKey 推送平台的 key（可为空）
     */
    public synchronized void registerActivity(Activity activity, String apiKey) {
        if (activity == null) {
            return;
        }
        appContext = activity.getApplicationContext();
        // The receiver is created once. A later registerActivity call only sends the registration
        // request again.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String msg = intent == null ? null : intent.getStringExtra("msg");
                    if (!TextUtils.isEmpty(msg)) {
                        observer.dispatch(msg);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(ACTION_PUSH);
            // On API 33 and later the receiver is registered as not exported, so broadcasts from
            // other apps do not reach it; older versions take no such flag.
            if (Build.VERSION.SDK_INT >= 33) {
                appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                appContext.registerReceiver(receiver, filter);
            }
        }
        // Read on the caller's thread before the task is queued. The first call creates and stores
        // the id.
        final String channelId = getChannelId(appContext);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // request skips an empty URL, so a subclass returning "" skips registration this
                // time.
                request(getAddDeviceUrl(channelId));
            }
        });
    }

    /**
     * 停止接收推送并在服务端注销本设备
     */
    public synchronized void unbind() {
        // This guard stops a second unbind, or one before registerActivity, from calling
        // unregisterReceiver with no registered receiver, which throws IllegalArgumentException.
        if (receiver != null && appContext != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // getRemoveDeviceUrl receives null here, not the stored channel id.
                request(getRemoveDeviceUrl(null));
            }
        });
    }

    /**
     * 本设备的推送通道 id：第一次使用时生成并保存
     */
    private static String getChannelId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CHANNEL_ID, null);
        if (TextUtils.isEmpty(id)) {
            // A random UUID with its dashes removed, giving 32 hex characters. It is saved with
            // apply, so later calls read the same id.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CHANNEL_ID, id).apply();
        }
        return id;
    }

    private static void request(String url) {
        if (!TextUtils.isEmpty(url)) {
            // The reply is not checked, so a failed request is not retried here.
            new NetRequest<NetResult>().get(url, new NetResult());
        }
    }
}

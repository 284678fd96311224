/*
 * Keeps a manual value in step with a server and advances it locally between syncs. All work runs
 * on a dedicated HandlerThread. A sync message fetches the current and maximum values from the
 * server and publishes them through the notifier. It then starts a timer that adds step every
 * intervalMinutes minutes, up to the maximum, and republishes each time. The counters are changed
 * only on that handler thread.
 */
package com.cyvorio.rc.commons.service.sync;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkUtils;
import com.cyvorio.rc.commons.xutils.ServerConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class ManualSyncService implements SyncService {


    private ProgressNotifier notifier = new ProgressNotifier();


    public ProgressNotifier getNotifier() {
        return notifier;
    }

    private Handler handler = null;

    private int currentValue = 0;
    private int maxValue = 100;
    private int step = 1;
    private int intervalMinutes = 5;


    private static final int MSG_SYNC_TO_SERVER = 1;
    private static final int MSG_INCREMENT_VALUE = 2;


    public ManualSyncService() {
        HandlerThread thread = new HandlerThread("syncManualThread");
        // The thread is started before its looper is requested, because getLooper returns a looper
        // only for a running thread.
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                handleSyncMessage(msg);
            }
        };

    }

    private void handleSyncMessage(Message msg) {
        switch (msg.what) {
            case MSG_SYNC_TO_SERVER:
                // With no network, nothing is rescheduled, so the sync chain stops until another
                // sync message is sent.
                if (NetworkUtils.isNetworkAvailable(BaseApp.getAppContext())) {
                    String urlStr = ServerConfig.getPowerUpdateUrl();

                    JSONObject jsonObject = null;
                    try {
                        // If building throws, jsonObject stays null and an empty "data" value is
                        // sent; if a later put fails, the partly filled object is sent.
                        jsonObject = ServerConfig.buildJsonParams();
                        jsonObject.put("transaction", "updateManual");
                        jsonObject.put("token", BaseApp.getActivityConfig().token);
                    } catch (Exception e) {

                    }

                    ArrayList<KeyValuePair> params = new ArrayList<KeyValuePair>();
                    params.add(new KeyValuePair("data", jsonObject != null ? jsonObject.toString() :
                            ""));

                    com.solsabex.framework.net.NetRequest netRequest = new com.solsabex.framework
                            .net.NetRequest<ManualSyncResponse>();
                    // The request blocks this handler thread until it returns, so increment ticks
                    // queued behind it wait.
                    ManualSyncResponse response = (ManualSyncResponse) netRequest
                            .request(urlStr, null, params,
                                    new ManualSyncResponse());
                    if (response.isAvailable()) {
                        currentValue = response.manualValue;
                        maxValue = response.maxManualValue;

                        getNotifier().dispatchProgress(currentValue, maxValue);

                        Message innerMsg = handler.obtainMessage(MSG_INCREMENT_VALUE);
                        // 60 × 5 × 1000 = 300000 ms, so the first local increment comes five
                        // minutes after a successful sync.
                        handler.sendMessageDelayed(innerMsg, 60 * intervalMinutes * 1000);
                    } else {
                        Message innerMsg = handler.obtainMessage(MSG_SYNC_TO_SERVER);
                        // A failed response retries the sync after 30 seconds, and keeps retrying
                        // for as long as the network stays available.
                        handler.sendMessageDelayed(innerMsg, 30 * 1000);
                    }
                }


                break;
            case MSG_INCREMENT_VALUE:

                // For example, 99 of 100 with step 1 gives 100; the clamp caps any overshoot, so
                // 98 + 5 would also give 100, and at the maximum the value stays put.
                if (currentValue < maxValue) {
                    currentValue += step;
                    if (currentValue > maxValue) {
                        currentValue = maxValue;
                    }

                }
                getNotifier().dispatchProgress(currentValue, maxValue);

                Message innerMsg = handler.obtainMessage(MSG_INCREMENT_VALUE);
                // The tick reschedules itself unconditionally, so it keeps publishing the same
                // values after the maximum is reached.
                handler.sendMessageDelayed(innerMsg, 60 * intervalMinutes * 1000);
                break;
        }
    }

    @Override
    public void release() {

    }
}

/*
 * Reports named events with extra string fields, as JSON, to a log service fetched from the app
 * context. Whether an event is sent at once or deferred depends on the caller's flag and on
 * whether ApiUrls reports the online environment.
 */
package com.cyvorio.dotread.utils;

import com.solsabex.framework.utils.BaseApp;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.cyvorio.base.service.log.LogService;

public class LogHelper {

    /**
     * 上报事件日志
     *
     * @param code       code
     * @param extra      额外参数
     * @param reportNow  是否立即上报
     */
    public static void logEvent(String code, Map<String, String> extra, boolean reportNow) {
        // If the service lookup returns null, the JSON is still built but nothing is reported.
        LogService logService = (LogService) BaseApp.getAppContext().getSystemService("srv_log");
        try {
            JSONObject jsonObject = new JSONObject();
            // A null extra map sends "{}".
            if (extra != null) {
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue());
                }
            }
            if (logService != null) {
                // Outside the online environment every event is reported at once, whatever
                // reportNow says. Only online does reportNow choose between immediate and deferred
                // reporting.
                if (!ApiUrls.isOnlineEnv())
                    logService.reportNow(code,jsonObject.toString(),null,null);
                else if (reportNow)
                    logService.reportNow(code,jsonObject.toString(),null,null);
                else
                    logService.reportDeferred(code,jsonObject.toString(),null,null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

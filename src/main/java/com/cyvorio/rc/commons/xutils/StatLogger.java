/*
 * Sends one statistics event to the app log service, carrying the given string map as a JSON
 * object. When the framework config reports debug, every event is sent at once. Otherwise
 * realtimeSend chooses between immediate and cached logging.
 */
package com.cyvorio.rc.commons.xutils;

import com.solsabex.framework.config.FrameworkConfig;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.base.service.log.LogService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StatLogger {

    public static void logEvent(String eventId, Map<String, String> values,
                                boolean realtimeSend) {
        // Fetched on every call; when it is null, the event is dropped without error.
        LogService logService = (LogService) BaseApp.getAppContext().getSystemService("srv_log");
        JSONObject data = new JSONObject();
        try {
            // A null map sends an empty JSON object, "{}".
            if (values != null) {
                for (Map.Entry<String, String> object : values.entrySet()) {
                    data.put(object.getKey(), object.getValue());
                }
            }

            if (logService != null) {
                if (FrameworkConfig.getInstance().isDebug()) {
                    logService.logRealtime(eventId, data.toString(), null, null);
                } else {
                    if (realtimeSend) {
                        logService.logRealtime(eventId, data.toString(), null, null);
                    } else {
                        logService.logCached(eventId, data.toString(), null, null);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

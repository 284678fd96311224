// Stand-in for MobTools' com.mob.tools.utils.DeviceHelper (ships with ShareSDK, not served).
package com.mob.tools.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device facts; the device key is a random id made once and kept in preferences.
 */
public class DeviceHelper {
    private static DeviceHelper instance;
    private final Context context;

    private DeviceHelper(Context context) {
        this.context = context;
    }

    public static synchronized DeviceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public synchronized String getDeviceKey() {
        SharedPreferences prefs = context.getSharedPreferences("mob_device_helper", Context.MODE_PRIVATE);
        String key = prefs.getString("device_key", null);
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_key", key).apply();
        }
        return key;
    }
}

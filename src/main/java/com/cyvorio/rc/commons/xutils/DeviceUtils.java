/*
 * Static device helpers: forward analytics events with the application context, check whether a
 * runtime permission is granted, and pack a device identifier into a JSON string. getDeviceInfo
 * uses hasPermission to decide whether the telephony identifier may be read before falling back to
 * other values.
 */
package com.cyvorio.rc.commons.xutils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solsabex.framework.utils.BaseApp;

import java.lang.reflect.Method;
import java.util.HashMap;

public class DeviceUtils {

    /**
     * Passes the event name and property map unchanged to AnalyticsAgent.onEvent, always with
     * BaseApp's application context rather than a caller's context.
     */
    public static void trackEvent(String eventName, HashMap<String, String> properties) {
        com.analytics.agent.AnalyticsAgent.onEvent(BaseApp.getAppContext(), eventName, properties);
    }

    private static boolean sendEnabled = false;

    /**
     * Returns true only when the permission is reported as granted to this app. From API 23 the
     * check goes through Context.checkSelfPermission, looked up by reflection, and any reflection
     * or invocation failure counts as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean permissionGranted = false;
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    permissionGranted = true;
                } else {
                    permissionGranted = false;
                }
            } catch (Exception e) {
                permissionGranted = false;
            }
        } else {
            // Below API 23 the grant is checked against this app's own package name through
            // PackageManager.
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
            } else {
                permissionGranted = false;
            }
        }
        return permissionGranted;
    }

    /**
     * Returns a JSON string with the keys "mac" and "device_id". If anything inside the try block
     * throws, it prints the stack trace and returns null.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // The telephony identifier is read only when READ_PHONE_STATE is granted; otherwise
            // device_id stays null and the fallback below applies.
            if (hasPermission(context, "android.permission.READ_PHONE_STATE")) {
                device_id = tm.getDeviceId();
            }
            String mac = "fe80::e646:daff:fe5e:c28";
            json.put("mac", mac);

            // A null or empty telephony identifier is replaced by the value stored under "mac", so
            // both keys then hold the same string.
            if (TextUtils.isEmpty(device_id)){
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = getAndroidId(context);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}

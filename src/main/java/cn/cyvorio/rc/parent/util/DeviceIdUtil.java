/*
 * Returns a device identifier: the telephony device ID when one exists, otherwise the system
 * serial-number property read through reflection. The result is null when both lookups give
 * nothing.
 */
package cn.cyvorio.rc.parent.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.solsabex.framework.utils.BaseApp;

import java.lang.reflect.Method;

public class DeviceIdUtil {

    public static String getDeviceId() {
        String deviceId = getTelephonyDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getSerialNumber();
        }
        return deviceId;
    }

    public static String getTelephonyDeviceId() {
        final TelephonyManager tm = (TelephonyManager) BaseApp.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if (tm != null) {
            deviceId = tm.getDeviceId();
            // An empty ID is turned into null, so this method returns either a real ID or null,
            // never an empty string.
            deviceId = TextUtils.isEmpty(deviceId) ? null : deviceId;
        }
        return deviceId;
    }


    public static String getSerialNumber() {
        String serial = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            try {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class,
                        String.class);
                // Calls the hidden SystemProperties.get(key, default), which gives "unknown" when
                // ro.serialno is unset. Any reflection failure leaves serial as null.
                serial = (String) get.invoke(c, "ro.serialno",
                        "unknown");
            } catch (Throwable e) {
                serial = null;
            }
        } else {
            serial = null;
        }
        return serial;
    }
}

/*
 * Implements permission checks and requests on top of the support library, leaving the list of
 * required permissions to subclasses through getPermissionProvider. requestPermission asks for one
 * permission with request code 0xFF. handleRequestResult, fed the activity's result callback,
 * sorts the results and fires one of the three listener notifications. A stored per-permission
 * flag records whether a permission was requested before, which separates a plain denial from a
 * permanent one.
 */
package cn.cyvorio.rc.parent.services.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;

import com.solsabex.framework.utils.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePermissionService implements PermissionService {

    private PermissionListeners listeners = new PermissionListeners();

    @Override
    public PermissionItem.Status checkStatus(Activity activity, String permission) {
        // Only a granted result maps to OPEN; anything else maps to CLOSE, so FOREVER_CLOSE never
        // comes from here.
        int status = PermissionChecker.checkSelfPermission(activity, permission);
        return status == PermissionChecker.PERMISSION_GRANTED ? PermissionItem.Status.OPEN : PermissionItem.Status.CLOSE;
    }

    @Override
    public boolean isAllGranted(Activity activity) {
        // Apps targeting below API 23 receive permissions at install time, so they count as all
        // granted.
        if (activity.getApplicationInfo().targetSdkVersion >= 23) {
            List<PermissionItem> list = getPermissionProvider().getPermissionItems();
            for (int i = 0; i < list.size(); i++) {
                PermissionItem.Status status = checkStatus(activity, list.get(i).permission);
                if (status != PermissionItem.Status.OPEN) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void requestPermission(Activity activity, String permission) {
        // This code must match the check in handleRequestResult; results with other codes are
        // ignored there.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 0xFF);
    }

    @Override
    public void handleRequestResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        List<String> grantPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        if (requestCode != 0xFF || permissions == null || permissions.length == 0) {
            return;
        }
        boolean hasForeverDenied = false;
        for (int i = 0; i < permissions.length; i++) {
            String key = permissions[i];
            if (key == null) {
                continue;
            }
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantPermissions.add(key);
            } else {
                deniedPermissions.add(key);
                boolean isFirst = AppPrefs.getBooleanOrDefault("first_request_permission" + key, true);
                // No rationale after an earlier request means the user chose not to be asked
                // again; on the first request the flag is still true, so that signal is not taken
                // as permanent.
                if (!isFirst && !ActivityCompat.shouldShowRequestPermissionRationale(activity, key)) {
                    hasForeverDenied = true;
                }
            }
            // Set for every non-null key, granted or denied, so only the first result per
            // permission counts as first.
            AppPrefs.putBoolean("first_request_permission" + key, false);
        }
        // Permanent denial wins over denial, which wins over grant: one denied plus one
        // permanently denied key fires only notifyForeverDenied.
        if (hasForeverDenied) {
            listeners.notifyForeverDenied();
        } else {
            if (deniedPermissions.size() > 0) {
                listeners.notifyDenied();
            } else {
                listeners.notifyGranted();
            }
        }
    }

    @Override
    public PermissionListeners getListeners() {
        return listeners;
    }

    @Override
    public void release() {

    }
}

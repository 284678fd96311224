/*
 * Supplies a fixed list of five permissions with empty descriptions and per-permission icons, in
 * the order the dialog shows them and isAllGranted checks them.
 */
package cn.cyvorio.rc.parent.services.permission;

import android.Manifest;

import cn.cyvorio.rc.parent.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultPermissionProvider implements PermissionProvider {

    public DefaultPermissionProvider() {
        // The list field below is already initialized here, since Java runs field initializers
        // before the constructor body.
        mPermissions.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION, "", R.drawable.permission_locate_icon));
        mPermissions.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "", R.drawable.permission_phone_icon));
        mPermissions.add(new PermissionItem(Manifest.permission.CAMERA, "", R.drawable.permission_camera_icon));
        mPermissions.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "", R.drawable.permission_record_icon));
        mPermissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "", R.drawable.permission_file_icon));
    }

    private List<PermissionItem> mPermissions = new ArrayList<>();

    @Override
    public List<PermissionItem> getPermissionItems() {
        // Returns the internal list itself, so a caller's changes are seen by every later caller.
        return mPermissions;
    }
}

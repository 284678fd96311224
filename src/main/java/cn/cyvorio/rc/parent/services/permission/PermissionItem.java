/*
 * Holds one requested permission with its row text and icon resource, plus the three states a
 * permission check can report.
 */
package cn.cyvorio.rc.parent.services.permission;

public class PermissionItem {

    public String permission;
    public String description;
    public int iconRes;

    public PermissionItem(String permission, String description, int res) {
        this.permission = permission;
        this.description = description;
        this.iconRes = res;
    }

    public enum Status {
        OPEN, //开启
        CLOSE, //未开启
        FOREVER_CLOSE //不再提示
    }
}

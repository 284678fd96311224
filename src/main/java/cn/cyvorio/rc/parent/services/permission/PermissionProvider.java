package cn.cyvorio.rc.parent.services.permission;

import java.util.List;

/**
 * 权限
 */
public interface PermissionProvider {

    /**
     * 提供需要请求的权限
     */
    public List<PermissionItem> getPermissionItems();
}

package cn.cyvorio.rc.parent.services.permission;

/**
 * 监听权限变化
 */
public interface PermissionListener {

    /**
     * 被拒绝
     */
    void onDenied();

    /**
     * 授权
     */
    void onGranted();

    /**
     * 不在请求授权
     */
    void onForeverDenied();
}

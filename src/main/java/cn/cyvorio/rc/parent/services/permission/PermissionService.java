/*
 * Defines the permission operations used by the dialog and activities: the provider naming the
 * required permissions, status checks, requests, and result handling.
 */
package cn.cyvorio.rc.parent.services.permission;

import android.app.Activity;

import com.solsabex.framework.service.ServiceLifecycle;

public interface PermissionService extends ServiceLifecycle {

    /**
     * 权限信息提供者
     */
    public PermissionProvider getPermissionProvider();

    /**
     * 是否所有授权
     */
    public boolean isAllGranted(Activity activity);

    /**
     * 检查当前权限是否可使用
     */
    public PermissionItem.Status checkStatus(Activity activity, String permission);

    /**
     * 请求权限
     */
    public void requestPermission(Activity activity, String permission);

    /**
     * 处理请求权限结果
     */
    public void handleRequestResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * Listeners registered here receive the outcome of handleRequestResult.
     */
    public PermissionListeners getListeners();
}

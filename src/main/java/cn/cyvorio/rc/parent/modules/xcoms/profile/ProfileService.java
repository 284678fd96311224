/*
 * Contract for the cached home configuration: read the cached copy, reload it from the server, and
 * get the notifier that announces reloads.
 */
package cn.cyvorio.rc.parent.modules.xcoms.profile;

import cn.cyvorio.rc.parent.modules.xcoms.model.HomeConfig;

import com.solsabex.framework.service.ServiceLifecycle;

public interface ProfileService extends ServiceLifecycle {

    /**
     * 获取配置信息
     *
     * @return
     */
    public HomeConfig getProfile();

    /**
     * 从远程获取配置信息
     */
    public void refresh();

    public ProfileNotifier getNotifier();

}

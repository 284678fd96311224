package com.cyvorio.rc.commons.router;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.ServiceLifecycle;

/**
 * Service for moving between fragment pages across modules, keyed by module name and page name.
 */
public interface RouterService extends ServiceLifecycle {
    /**
     * 跳转到fragment页面
     * @param baseUIFragment 发起跳转的fragment
     * @param moduleName 跳转到的模块的模块名
     * @param pathName 要跳转到的模块下的fragment页面名称
     * @param bundle fragment页面参数
     */
    void navigate(BaseUIFragment baseUIFragment, String moduleName, String pathName, Bundle bundle);
}

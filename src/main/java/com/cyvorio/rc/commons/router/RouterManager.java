/*
 * Looks up the FragmentRouter registered under a module name and delegates opening the page to it.
 * If no router is found, it shows a toast instead. release empties the map.
 */
package com.cyvorio.rc.commons.router;

import android.os.Bundle;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ToastUtils;

import java.util.HashMap;

public class RouterManager implements RouterService {

    private HashMap<String, FragmentRouter> routers = new HashMap<>();

    @Override
    public void navigate(BaseUIFragment baseUIFragment, String moduleName, String pathName, Bundle bundle) {
        FragmentRouter router = routers.get(moduleName);
        // HashMap.get returns null both for a missing key and for a key mapped to null, so both
        // cases show the toast.
        if (router == null) {
            ToastUtils.showToast(baseUIFragment.getContext(), "该模块暂未安装或安装失败！");
        } else {
            router.openFragment(baseUIFragment, pathName, bundle);
        }
    }

    @Override
    public void release() {
        routers.clear();
    }

}

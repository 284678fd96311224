/*
 * Base class for module routers. A subclass maps a page name to a fragment class name.
 * openFragment loads that class, creates it through BaseUIFragment.newFragment, attaches the
 * bundle and shows it from the calling fragment. A null or empty class name does nothing, and a
 * class that cannot be found prints a stack trace and is skipped.
 */
package com.cyvorio.rc.commons.router;

import android.os.Bundle;
import android.text.TextUtils;

import com.solsabex.framework.annotation.NotProguard;
import com.solsabex.framework.app.fragment.BaseUIFragment;

@NotProguard
public abstract class FragmentRouter{

    public void openFragment(BaseUIFragment baseUIFragment, String routerName, Bundle bundle) {
        String classname = resolveClassName(routerName);
        if (!TextUtils.isEmpty(classname)) {
            try {
                // Loads the class with the concrete router's class loader, so the fragment class
                // must be reachable from it. Passing true runs its static initializers.
                Class clazz = Class.forName(classname, true, getClass().getClassLoader());
                BaseUIFragment newFragment = BaseUIFragment.newFragment(baseUIFragment.getContext(), clazz);
                newFragment.setArguments(bundle);
                baseUIFragment.showFragment(newFragment);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // 返回页面名称对应的fragment类名
    protected abstract String resolveClassName(String routerName);
}

/*
 * Route factory that returns null for every route name and bundle, so it never builds a route.
 */
package cn.cyvorio.rc.parent.util;

import com.solsabex.framework.route.Route;
import com.solsabex.framework.route.data.RouteBundle;
import com.solsabex.framework.route.manager.RouteManager;

public class EmptyRouteFactory implements RouteManager.RouteFactory {
    @Override
    public Route createRoute(String s, RouteBundle bundle) {
        return null;
    }
}

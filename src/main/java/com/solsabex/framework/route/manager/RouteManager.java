package com.solsabex.framework.route.manager;

import com.solsabex.framework.route.Route;
import com.solsabex.framework.route.data.RouteBundle;

/**
 * Resolves route names through the factory the app sets; without a factory no route resolves.
 */
public class RouteManager {
    private static RouteManager instance;

    private RouteFactory factory;

    /**
     * Created lazily under the class lock.
     */
    public static synchronized RouteManager getInstance() {
        if (instance == null) {
            instance = new RouteManager();
        }
        return instance;
    }

    public void setFactory(RouteFactory factory) {
        this.factory = factory;
    }

    public Route createRoute(String name, RouteBundle bundle) {
        // Without a factory every name gives null. Otherwise the factory's answer, null included,
        // is returned as is.
        return factory == null ? null : factory.createRoute(name, bundle);
    }

    /**
     * Builds the route for a name, or null when it has none.
     */
    public interface RouteFactory {
        Route createRoute(String name, RouteBundle bundle);
    }
}

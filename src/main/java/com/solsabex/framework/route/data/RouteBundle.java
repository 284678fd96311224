package com.solsabex.framework.route.data;

import android.os.Bundle;

/**
 * Arguments handed to a route factory with the route name.
 */
public class RouteBundle {
    private final Bundle args;

    /**
     * The Bundle is kept as given, without a copy.
     */
    public RouteBundle(Bundle args) {
        this.args = args;
    }
}

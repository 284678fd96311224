package com.solsabex.framework.route;

/**
 * A named route and the address it leads to.
 */
public class Route {
    public String name;
    public String url;

    /**
     * Neither value is checked; either may be null.
     */
    public Route(String name, String url) {
        this.name = name;
        this.url = url;
    }
}

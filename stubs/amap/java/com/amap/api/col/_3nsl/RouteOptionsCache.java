/* Stand-in for the navigation SDK's RouteOptionsCache: keeps the route options last applied. It is a stand-in. */
package com.amap.api.col._3nsl;

import com.amap.api.navi.custom.RouteOptions;

public class RouteOptionsCache {
    private static RouteOptions saved;

    public static void save(RouteOptions options) {
        saved = options;
    }
}

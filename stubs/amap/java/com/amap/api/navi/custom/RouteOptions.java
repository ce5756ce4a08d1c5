/*
 * Stand-in for the navigation SDK's RouteOptions: the route screen's options a caller hands in.
 */
package com.amap.api.navi.custom;

public class RouteOptions implements Cloneable {
    public boolean trafficEnabled = true;
    public int strategy = 10;
    public boolean strategyButtonVisible = true;

    @Override
    public RouteOptions clone() {
        try {
            return (RouteOptions) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

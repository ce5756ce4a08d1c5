package com.amap.api.navi.custom;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.view.SlidingTabLayout;

/**
 * A tab's route is selected through RouteSelectView.selectRoute, keyed by its route id.
 */
class RouteSlidingCallback implements SlidingTabLayout.SlidingCallback {
    private final RouteSelectView view;

    RouteSlidingCallback(final RouteSelectView view) {
        this.view = view;
    }

    @Override
    public AMapNaviPath onSelectRoute(final int routeId) {
        return this.view.selectRoute(routeId);
    }
}

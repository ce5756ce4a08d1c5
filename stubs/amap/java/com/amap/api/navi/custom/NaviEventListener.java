/*
 * Stand-in for the navigation SDK's NaviEventListener: what the navigation page hands its view
 * controller to act on the map (overview, traffic, zoom) and to read the current path.
 */
package com.amap.api.navi.custom;

import com.amap.api.navi.model.AMapNaviPath;

public interface NaviEventListener {
    boolean isOverviewMode();

    void setOverviewMode(boolean overviewMode);

    void setTrafficEnabled(boolean enabled);

    void zoomIn();

    void zoomOut();

    /**
     * The path being navigated, null before there is one.
     */
    AMapNaviPath getNaviPath();

    // Route selection (RouteSelectView): its points, calculation, start, popup dimming and map padding.
    com.amap.api.col._3nsl.RoutePoiModel getRoutePoiModel();

    void calculateRoute();

    void onRouteSelected();

    void onLbsClick();

    void startNavi(int type);

    void setBackgroundAlpha(float alpha);

    void setPanelPadding(int top, int bottom);

    void setRouteBounds(android.graphics.Rect insets);
}

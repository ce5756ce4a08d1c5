/*
 * Stand-in for the navigation SDK's view presenter p8, which the navigation view hands to its
 * widgets: the view's state as the widgets read it. The navigation view (or a test) implements it.
 */
package com.amap.api.col._3nsl;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.NaviInfo;

public abstract class p8 {
    /** the view's options */
    public abstract AMapNaviViewOptions a();

    /** the map's camera */
    public abstract CameraPosition d();

    /** the latest navigation info */
    public abstract NaviInfo i();

    /** the parallel road status, null when there is none */
    public abstract AMapNaviParallelRoadStatus j();

    public abstract int k();

    /** the widgets' listener */
    public abstract o l();

    /** the view's show mode */
    public abstract int m();

    /** the view's height in pixels */
    public abstract int n();

    /** an extra top offset in dp */
    public abstract int r();

    public abstract boolean u();

    /** whether the cross image shows */
    public abstract boolean v();

    /** the service areas ahead, nearest first */
    public abstract AMapServiceAreaInfo[] w();

    public abstract boolean y();

    /** whether the view is in night mode */
    public abstract boolean z();

    public abstract boolean A();

    public abstract boolean B();
}

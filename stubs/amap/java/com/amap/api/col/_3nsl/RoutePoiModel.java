/* Stand-in for the navigation SDK's RoutePoiModel: the start, end and three via points of a route page. It is a stand-in. */
package com.amap.api.col._3nsl;

import com.amap.api.navi.model.NaviPoi;

public class RoutePoiModel {
    private NaviPoi startPoi;
    private NaviPoi endPoi;
    private NaviPoi viaPoi1;
    private NaviPoi viaPoi2;
    private NaviPoi viaPoi3;

    public NaviPoi getStartPoi() {
        return startPoi;
    }

    public void setStartPoi(NaviPoi poi) {
        startPoi = poi;
    }

    public NaviPoi getEndPoi() {
        return endPoi;
    }

    public void setEndPoi(NaviPoi poi) {
        endPoi = poi;
    }

    public NaviPoi getViaPoi1() {
        return viaPoi1;
    }

    public void setViaPoi1(NaviPoi poi) {
        viaPoi1 = poi;
    }

    public NaviPoi getViaPoi2() {
        return viaPoi2;
    }

    public void setViaPoi2(NaviPoi poi) {
        viaPoi2 = poi;
    }

    public NaviPoi getViaPoi3() {
        return viaPoi3;
    }

    public void setViaPoi3(NaviPoi poi) {
        viaPoi3 = poi;
    }
}

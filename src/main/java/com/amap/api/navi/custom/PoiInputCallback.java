package com.amap.api.navi.custom;

import com.amap.api.col._3nsl.RoutePoiModel;
import com.amap.api.navi.model.NaviPoi;
import com.amap.api.navi.view.PoiInputSearchWidget;

/**
 * Writes the point chosen in the input widget into the navigator's model (type 0 start, 1 end,
 * 2 via point index 0 to 2) and recalculates when checkPoiChanged finds the points changed since
 * the last calculation.
 */
class PoiInputCallback implements PoiInputSearchWidget.Callback {
    private final RouteSelectView view;

    PoiInputCallback(final RouteSelectView view) {
        this.view = view;
    }

    @Override
    public void onPoiChanged(final int type, final int index, final NaviPoi poi) {
        final RoutePoiModel model = this.view.navigator.getRoutePoiModel();
        if (type == 0) {
            model.setStartPoi(poi);
        } else if (type == 1) {
            model.setEndPoi(poi);
        } else if (index == 0) {
            model.setViaPoi1(poi);
        } else if (index == 1) {
            model.setViaPoi2(poi);
        } else if (index == 2) {
            model.setViaPoi3(poi);
        }
        if (RouteSelectView.checkPoiChanged(this.view)) {
            this.view.startRouteCalc();
        }
    }
}

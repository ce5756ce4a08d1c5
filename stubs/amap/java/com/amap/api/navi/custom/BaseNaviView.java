/* Stand-in for the navigation SDK's BaseNaviView: the frame of a route page's view, with what the page calls on it. It is a stand-in. */
package com.amap.api.navi.custom;

import android.content.Context;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.AMapCalcRouteResult;

public abstract class BaseNaviView extends FrameLayout {
    public BaseNaviView(Context context) {
        super(context);
    }

    public abstract void applyRouteOptions(RouteOptions routeOptions);

    public abstract boolean handleMarkerClick(Marker marker);

    public abstract void handleCalcFailure(AMapCalcRouteResult result);

    public abstract void handleCalcSuccess(AMapCalcRouteResult result);

    public abstract void updateZoomButtons(CameraPosition cameraPosition);

    public abstract void updateMapPadding();
}

/*
 * Stand-in for the navigation SDK's AMapNaviViewOptions: the navigation view's options that its
 * widgets and renderer read.
 */
package com.amap.api.navi;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class AMapNaviViewOptions {
    private boolean routeListButtonShow = true;
    private Bitmap defaultOverBitmap;
    private Bitmap pressedOverBitmap;
    private Rect eyrieCrossVertical;
    private int minAutoZoom = 14;
    private int maxAutoZoom = 18;

    public boolean isRouteListButtonShow() {
        return routeListButtonShow;
    }

    public void setRouteListButtonShow(boolean show) {
        routeListButtonShow = show;
    }

    public Bitmap getDefaultOverBitmap() {
        return defaultOverBitmap;
    }

    public Bitmap getPressedOverBitmap() {
        return pressedOverBitmap;
    }

    public void setOverBitmaps(Bitmap defaultBitmap, Bitmap pressedBitmap) {
        defaultOverBitmap = defaultBitmap;
        pressedOverBitmap = pressedBitmap;
    }

    public Rect getEyrieCrossVertical() {
        return eyrieCrossVertical;
    }

    public int getMinAutoZoom() {
        return minAutoZoom;
    }

    public int getMaxAutoZoom() {
        return maxAutoZoom;
    }

    public void setAutoZoomRange(int min, int max) {
        minAutoZoom = min;
        maxAutoZoom = max;
    }
}

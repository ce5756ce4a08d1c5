/*
 * Stand-in for the navigation SDK's InnerNaviInfo: the progress the navigation page shows, its
 * travelled and remaining distance (metres) and the next turn's icon.
 */
package com.amap.api.navi.model;

import android.graphics.Bitmap;

public class InnerNaviInfo {
    private int travelRealPathLength;
    private int pathRetainDistance;
    private int iconType;
    private Bitmap iconBitmap;

    public int getTravelRealPathLength() {
        return travelRealPathLength;
    }

    public void setTravelRealPathLength(int travelRealPathLength) {
        this.travelRealPathLength = travelRealPathLength;
    }

    public int getPathRetainDistance() {
        return pathRetainDistance;
    }

    public void setPathRetainDistance(int pathRetainDistance) {
        this.pathRetainDistance = pathRetainDistance;
    }

    public int getIconType() {
        return iconType;
    }

    public void setIconType(int iconType) {
        this.iconType = iconType;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }
}

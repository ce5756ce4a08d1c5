/*
 * Stand-in for the renderer's CoreMapOperatorStatus: a requested map status, each part with its
 * valid flag; screen anchors are fractions of the view size.
 */
package com.autonavi.ae.maps;

public class CoreMapOperatorStatus {
    public double mapCenterLon;
    public double mapCenterLat;
    public float screenAnchorX;
    public float screenAnchorY;
    public float mapAngle;
    public float cameraDegree;
    public float mapLevel;
    public long duration;
    public boolean isMapCenterValid;
    public boolean isMapProjectValid;
    public boolean isMapAngleValid;
    public boolean isCameraDegreeValid;
    public boolean isMapLevelValid;
}

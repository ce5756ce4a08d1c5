/*
 * Stand-in for the navigation SDK's AMapTrafficStatus: a stretch of the path (metres) and its
 * traffic status (0 unknown, 1 smooth, 2 slow, 3 jammed, 4 heavily jammed).
 */
package com.amap.api.navi.model;

public class AMapTrafficStatus {
    private final int status;
    private final int length;

    public AMapTrafficStatus(int status, int length) {
        this.status = status;
        this.length = length;
    }

    public int getStatus() {
        return status;
    }

    public int getLength() {
        return length;
    }
}

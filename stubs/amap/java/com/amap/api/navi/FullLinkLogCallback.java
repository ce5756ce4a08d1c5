/*
 * Stand-in for the navigation SDK's full-link log callback, registered on AMapNavi: gets each
 * full-link log entry with its time.
 */
package com.amap.api.navi;

public interface FullLinkLogCallback {
    void onLogCallback(String log, long timeMs);
}

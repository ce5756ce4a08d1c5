/*
 * Stand-in for the navigation SDK's AMapNaviParkLimitInfo: a caller's own speed limit (km/h) and
 * the text to speak when it is exceeded.
 */
package com.amap.api.navi.model;

public class AMapNaviParkLimitInfo {
    private final int customLimitSpeed;
    private final String customOverSpeedTTSText;

    public AMapNaviParkLimitInfo(int customLimitSpeed, String customOverSpeedTTSText) {
        this.customLimitSpeed = customLimitSpeed;
        this.customOverSpeedTTSText = customOverSpeedTTSText;
    }

    public int getCustomLimitSpeed() {
        return customLimitSpeed;
    }

    public String getCustomOverSpeedTTSText() {
        return customOverSpeedTTSText;
    }
}

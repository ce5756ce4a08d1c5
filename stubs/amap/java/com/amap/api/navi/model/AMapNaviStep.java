/* Stand-in for the navigation SDK's AMapNaviStep: one step of a path, with its number of traffic lights. It is a stand-in. */
package com.amap.api.navi.model;

public class AMapNaviStep {
    private int trafficLightNumber;

    public int getTrafficLightNumber() {
        return trafficLightNumber;
    }

    public void setTrafficLightNumber(int trafficLightNumber) {
        this.trafficLightNumber = trafficLightNumber;
    }
}

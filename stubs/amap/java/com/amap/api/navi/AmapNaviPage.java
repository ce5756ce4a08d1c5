/* Stand-in for the navigation SDK's AmapNaviPage: the route page's settings (one instance), traffic shown by default. It is a stand-in. */
package com.amap.api.navi;

public class AmapNaviPage {
    private static final AmapNaviPage instance = new AmapNaviPage();
    private boolean trafficEnable = true;

    public static AmapNaviPage getInstance() {
        return instance;
    }

    public boolean isTrafficEnable() {
        return trafficEnable;
    }
}

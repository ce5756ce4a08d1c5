/* Stand-in for the navigation SDK's AMapNaviLimitInfo: a limit on a path, by type (81 and 82 among them). It is a stand-in. */
package com.amap.api.navi.model;

public class AMapNaviLimitInfo {
    public byte type;
}

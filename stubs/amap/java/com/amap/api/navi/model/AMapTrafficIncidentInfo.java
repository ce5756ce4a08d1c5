/* Stand-in for the navigation SDK's AMapTrafficIncidentInfo: a traffic incident on a path (no member is read here). It is a stand-in. */
package com.amap.api.navi.model;

public class AMapTrafficIncidentInfo {
}

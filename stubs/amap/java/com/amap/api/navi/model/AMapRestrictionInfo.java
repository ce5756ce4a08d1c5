/* Stand-in for the navigation SDK's AMapRestrictionInfo: a path's traffic restriction (no member is read here). It is a stand-in. */
package com.amap.api.navi.model;

public class AMapRestrictionInfo {
}

/* Stand-in for the navigation SDK's AMapNaviForbiddenInfo: a turn or road forbidden on a path (no member is read here). It is a stand-in. */
package com.amap.api.navi.model;

public class AMapNaviForbiddenInfo {
}

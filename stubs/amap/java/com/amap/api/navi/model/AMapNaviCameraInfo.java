/* Stand-in for the navigation SDK's AMapNaviCameraInfo, a type in AMapNaviListener's callbacks; the engine stand-in never sends one. It is a stand-in. */
package com.amap.api.navi.model;

public class AMapNaviCameraInfo {
}

/* Stand-in for the map SDK's AMapOptions: the options a map view can be created with; the map view stand-in reads none of them. It is a stand-in. */
package com.amap.api.maps;

public class AMapOptions {
}

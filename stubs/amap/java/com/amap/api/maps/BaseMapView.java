/* Stand-in for the map SDK's BaseMapView: what every map view offers. It is a stand-in. */
package com.amap.api.maps;

public interface BaseMapView {
	void loadWorldVectorMap(boolean load);
}

/* Stand-in for the location SDK's AMapLocationListener (a stand-in): receives each fix. */
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}

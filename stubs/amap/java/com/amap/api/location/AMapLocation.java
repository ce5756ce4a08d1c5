/* Stand-in for the location SDK's AMapLocation (a stand-in): a copy of a platform fix. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}

/* Stand-in for the location SDK's AMapLocationClientOption (a stand-in): the fix interval only. */
package com.amap.api.location;

public class AMapLocationClientOption {
	long mInterval = 2000;

	public AMapLocationClientOption setInterval(long interval) {
		mInterval = interval;
		return this;
	}
}

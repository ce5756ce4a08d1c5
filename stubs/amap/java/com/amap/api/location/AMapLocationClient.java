/*
 * Stand-in for the location SDK's AMapLocationClient (a stand-in, not the SDK): it records the
 * privacy consent and refuses to be built without it, and takes its fixes from the platform
 * LocationManager's GPS provider at the option's interval, handing each to the listener as an
 * AMapLocation on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

public class AMapLocationClient {
	private static boolean sPrivacyShown;
	private static boolean sPrivacyAgreed;
	private final LocationManager mLocationManager;
	private AMapLocationClientOption mOption = new AMapLocationClientOption();
	private AMapLocationListener mListener;
	private final LocationListener mPlatformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			if (mListener != null) {
				mListener.onLocationChanged(new AMapLocation(location));
			}
		}
	};

	public AMapLocationClient(Context context) throws Exception {
		if (!sPrivacyShown || !sPrivacyAgreed) {
			throw new Exception("privacy consent not given");
		}
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
		sPrivacyShown = isContains && isShow;
	}

	public static void updatePrivacyAgree(Context context, boolean isAgree) {
		sPrivacyAgreed = isAgree;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		mOption = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		mListener = listener;
	}

	public void startLocation() {
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.mInterval, 0f,
				mPlatformListener, Looper.getMainLooper());
	}

	public void stopLocation() {
		mLocationManager.removeUpdates(mPlatformListener);
	}

	public void onDestroy() {
		stopLocation();
		mListener = null;
	}
}

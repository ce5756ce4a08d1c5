/* Stand-in for the map SDK's UiSettings: keeps the map's control flags. It is a stand-in. */
package com.amap.api.maps;

public final class UiSettings {
	private boolean myLocationButtonEnabled;

	public boolean isMyLocationButtonEnabled() {
		return myLocationButtonEnabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		this.myLocationButtonEnabled = enabled;
	}
}

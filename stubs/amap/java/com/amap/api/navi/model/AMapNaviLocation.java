/* Stand-in for the navigation SDK's AMapNaviLocation: a position of the navigator on its path. It is a stand-in. */
package com.amap.api.navi.model;

public class AMapNaviLocation {
	private NaviLatLng coord;
	private float bearing;
	private float speed;
	private float accuracy;
	private int curStepIndex;
	private int curLinkIndex;
	private boolean matchNaviPath;
	/** ms since the epoch */
	private long time;

	public NaviLatLng getCoord() {
		return coord;
	}

	public void setCoord(NaviLatLng coord) {
		this.coord = coord;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public int getCurStepIndex() {
		return curStepIndex;
	}

	public int getCurLinkIndex() {
		return curLinkIndex;
	}

	public boolean isMatchNaviPath() {
		return matchNaviPath;
	}

	public void setMatchNaviPath(boolean matchNaviPath) {
		this.matchNaviPath = matchNaviPath;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setCurStepIndex(int curStepIndex) {
		this.curStepIndex = curStepIndex;
	}

	public void setCurLinkIndex(int curLinkIndex) {
		this.curLinkIndex = curLinkIndex;
	}
}

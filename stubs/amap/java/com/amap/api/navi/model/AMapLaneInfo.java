/* Stand-in for the navigation SDK's AMapLaneInfo, a type in AMapNaviListener's callbacks; the engine stand-in never sends one. It is a stand-in. */
package com.amap.api.navi.model;

public class AMapLaneInfo {
	/** one entry per lane, left to right: whether the lane is recommended */
	private boolean[] recommended;

	public boolean[] getRecommended() {
		return recommended;
	}

	public void setRecommended(boolean[] recommended) {
		this.recommended = recommended;
	}
}

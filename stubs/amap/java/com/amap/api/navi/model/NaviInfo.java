/* Stand-in for the navigation SDK's NaviInfo: the navigator's progress along its path (remaining distance and time, step, speed). It is a stand-in. */
package com.amap.api.navi.model;

public class NaviInfo {
	/**
	 * In this stub the road names, step, link and remaining light count have no setter, so they
	 * always read null or 0, unlike the SDK's NaviInfo, whose navigator fills them while guiding.
	 */
	private String currentRoadName;
	private String nextRoadName;
	private int pathRetainDistance;
	private int pathRetainTime;
	private int curStepRetainDistance;
	private int curStepRetainTime;
	private int currentSpeed;
	private int curStep;
	private int curLink;
	private long pathId;
	private int routeRemainLightCount;
	private AMapNotAvoidInfo notAvoidInfo;

	public String getCurrentRoadName() {
		return currentRoadName;
	}

	public String getNextRoadName() {
		return nextRoadName;
	}

	public int getPathRetainDistance() {
		return pathRetainDistance;
	}

	public void setPathRetainDistance(int pathRetainDistance) {
		this.pathRetainDistance = pathRetainDistance;
	}

	public int getPathRetainTime() {
		return pathRetainTime;
	}

	public void setPathRetainTime(int pathRetainTime) {
		this.pathRetainTime = pathRetainTime;
	}

	public int getCurStepRetainDistance() {
		return curStepRetainDistance;
	}

	public void setCurStepRetainDistance(int curStepRetainDistance) {
		this.curStepRetainDistance = curStepRetainDistance;
	}

	public int getCurStepRetainTime() {
		return curStepRetainTime;
	}

	public void setCurStepRetainTime(int curStepRetainTime) {
		this.curStepRetainTime = curStepRetainTime;
	}

	public int getCurrentSpeed() {
		return currentSpeed;
	}

	public void setCurrentSpeed(int currentSpeed) {
		this.currentSpeed = currentSpeed;
	}

	public int getCurStep() {
		return curStep;
	}

	public int getCurLink() {
		return curLink;
	}

	public long getPathId() {
		return pathId;
	}

	public void setPathId(long pathId) {
		this.pathId = pathId;
	}

	public int getRouteRemainLightCount() {
		return routeRemainLightCount;
	}

	public AMapNotAvoidInfo getNotAvoidInfo() {
		return notAvoidInfo;
	}

	public void setNotAvoidInfo(AMapNotAvoidInfo notAvoidInfo) {
		this.notAvoidInfo = notAvoidInfo;
	}
}

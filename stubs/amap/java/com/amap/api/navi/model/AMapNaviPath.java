/* Stand-in for the navigation SDK's AMapNaviPath: a calculated route's length (metres) and time (seconds). It is a stand-in. */
package com.amap.api.navi.model;

import java.util.List;

import java.util.ArrayList;
import java.util.List;

public class AMapNaviPath {
	private int allLength;
	private int allTime;
	private List<AMapTrafficStatus> trafficStatuses;
	private long pathid;
	private List<AMapNaviStep> steps = new ArrayList<>();
	private int tollCost;
	private List<AMapNaviLimitInfo> limitInfos;
	private List<AMapNaviForbiddenInfo> forbiddenInfos;
	private AMapRestrictionInfo restrictionInfo;
	private List<AMapTrafficIncidentInfo> trafficIncidentInfo;

	public int getAllLength() {
		return allLength;
	}

	public void setAllLength(int allLength) {
		this.allLength = allLength;
	}

	public int getAllTime() {
		return allTime;
	}

	public void setAllTime(int allTime) {
		this.allTime = allTime;
	}

	public long getPathid() {
		return pathid;
	}

	public void setPathid(long pathid) {
		this.pathid = pathid;
	}

	public List<AMapNaviStep> getSteps() {
		return steps;
	}

	public void setSteps(List<AMapNaviStep> steps) {
		this.steps = steps;
	}

	/** yuan */
	public int getTollCost() {
		return tollCost;
	}

	public void setTollCost(int tollCost) {
		this.tollCost = tollCost;
	}

	public List<AMapNaviLimitInfo> getLimitInfos() {
		return limitInfos;
	}

	public void setLimitInfos(List<AMapNaviLimitInfo> limitInfos) {
		this.limitInfos = limitInfos;
	}

	public List<AMapNaviForbiddenInfo> getForbiddenInfos() {
		return forbiddenInfos;
	}

	public void setForbiddenInfos(List<AMapNaviForbiddenInfo> forbiddenInfos) {
		this.forbiddenInfos = forbiddenInfos;
	}

	public AMapRestrictionInfo getRestrictionInfo() {
		return restrictionInfo;
	}

	public void setRestrictionInfo(AMapRestrictionInfo restrictionInfo) {
		this.restrictionInfo = restrictionInfo;
	}

	public List<AMapTrafficIncidentInfo> getTrafficIncidentInfo() {
		return trafficIncidentInfo;
	}

	public void setTrafficIncidentInfo(List<AMapTrafficIncidentInfo> trafficIncidentInfo) {
		this.trafficIncidentInfo = trafficIncidentInfo;
	}

	/** the path's stretches from its start, null when unknown */
	public List<AMapTrafficStatus> getTrafficStatuses() {
		return trafficStatuses;
	}

	public void setTrafficStatuses(List<AMapTrafficStatus> trafficStatuses) {
		this.trafficStatuses = trafficStatuses;
	}
}

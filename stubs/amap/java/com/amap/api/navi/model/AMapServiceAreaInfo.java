/* Stand-in for the navigation SDK's AMapServiceAreaInfo, a type in AMapNaviListener's callbacks; the engine stand-in never sends one. It is a stand-in. */
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
	private String name;
	/** metres ahead */
	private int remainDist;
	/** bit i set for facility i: 0 petrol, 1 catering, 2 toilet, 3 repair, 4 shopping, 5 hotel */
	private int serviceTypes;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRemainDist() {
		return remainDist;
	}

	public void setRemainDist(int remainDist) {
		this.remainDist = remainDist;
	}

	public int getServiceTypes() {
		return serviceTypes;
	}

	public void setServiceTypes(int serviceTypes) {
		this.serviceTypes = serviceTypes;
	}
}

/* Stand-in for the navigation SDK's AMapCalcRouteResult: the outcome of a route calculation (error code, route ids). It is a stand-in. */
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
	private final int errorCode;
	private final int[] routeid;
	private String errorDescription;
	private String errorDetail;

	public AMapCalcRouteResult(int errorCode, int[] routeid) {
		this.errorCode = errorCode;
		this.routeid = routeid;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int[] getRouteid() {
		return routeid;
	}

	public String getErrorDescription() {
		return errorDescription;
	}

	public void setErrorDescription(String errorDescription) {
		this.errorDescription = errorDescription;
	}

	public String getErrorDetail() {
		return errorDetail;
	}

	public void setErrorDetail(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}

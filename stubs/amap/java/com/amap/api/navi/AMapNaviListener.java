/* Stand-in for the navigation SDK's AMapNaviListener: what AMapNavi tells about routes and navigation. It is a stand-in. */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;

public interface AMapNaviListener {
	void onInitNaviFailure();

	void onInitNaviSuccess();

	void onStartNavi(int type);

	void onTrafficStatusUpdate();

	void onLocationChange(AMapNaviLocation location);

	void onGetNavigationText(int type, String text);

	void onGetNavigationText(String text);

	void onEndEmulatorNavi();

	void onArriveDestination();

	void onCalculateRouteFailure(int errorCode);

	void onReCalculateRouteForYaw();

	void onReCalculateRouteForTrafficJam();

	void onArrivedWayPoint(int wayID);

	void onGpsOpenStatus(boolean enabled);

	void onNaviInfoUpdate(NaviInfo naviInfo);

	void onServiceAreaUpdate(AMapServiceAreaInfo[] infos);

	void onCalculateRouteSuccess(int[] ids);

	void hideModeCross();

	void hideLaneInfo();

	void notifyParallelRoad(int status);

	void onPlayRing(int type);

	void onCalculateRouteSuccess(AMapCalcRouteResult result);

	void onCalculateRouteFailure(AMapCalcRouteResult result);

	void onGpsSignalWeak(boolean isWeak);

	void updateCameraInfo(AMapNaviCameraInfo[] cameras);

	void onNaviRouteNotify(AMapNaviRouteNotifyData notify);

	void showCross(AMapNaviCross cross);

	void hideCross();

	void showLaneInfo(AMapLaneInfo laneInfo);

	void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackInfo, byte[] laneSelectInfo);

	void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo event);

	void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] events);

	void updateIntervalCameraInfo(AMapNaviCameraInfo first, AMapNaviCameraInfo second, int distance);

	void updateAimlessModeStatistics(AimLessModeStat stat);

	void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info);

	void showModeCross(AMapModelCross modeCross);
}

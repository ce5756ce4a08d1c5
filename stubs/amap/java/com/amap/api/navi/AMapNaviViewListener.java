/* Stand-in for the navigation SDK's AMapNaviViewListener: what the navigation view's own controls tell. It is a stand-in. */
package com.amap.api.navi;

public interface AMapNaviViewListener {
	void onNaviSetting();

	void onNaviCancel();

	boolean onNaviBackClick();

	void onNaviMapMode(int mapMode);

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();

	void onLockMap(boolean isLock);

	void onNaviViewLoaded();

	void onMapTypeChanged(int mapType);

	void onNaviViewShowMode(int mode);

	void onStopSpeaking();

	void onViewTypeChanged(AmapPageType type);

	void onAMapNaviViewExit();

	void onStrategyChanged(int strategy);

	void onBroadcastModeChanged(int mode);

	void onDayAndNightModeChanged(int mode);

	void onScaleAutoChanged(boolean scaleAuto);

	void onNaviRouteHighlightChange(long routeId, int type);

	void onListenToVoiceDuringCallChanged(boolean enable);

	void onControlMusicVolumeModeChanged(int mode);

	void onEagleChanged(boolean eagle);
}

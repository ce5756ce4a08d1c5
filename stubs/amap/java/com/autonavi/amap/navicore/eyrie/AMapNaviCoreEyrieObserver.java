/*
 * Stand-in for the navigation engine's renderer observer AMapNaviCoreEyrieObserver: the calls the
 * renderer makes to load its data and to move the map.
 */
package com.autonavi.amap.navicore.eyrie;

import com.autonavi.ae.eyrie.ResourceWrapper;
import com.autonavi.ae.eyrie.TextureWrapper;
import com.autonavi.ae.maps.CoreMapOperatorStatus;

public interface AMapNaviCoreEyrieObserver {
    ResourceWrapper loadAssetXmlData(String name);

    int getAnimCount();

    boolean isInAnimation();

    void onDestroyMapView(long mapId);

    void removeAllAnimations(boolean finish);

    void requireMapRefresh(int adviceFps);

    void setMapStatus(CoreMapOperatorStatus status);

    void showOrHideCrossImage(boolean show);

    void speedViewShowOrHideIntervalSegment(boolean show, float value);

    ResourceWrapper loadResourceData(int type, int id);

    ResourceWrapper loadResourceInfo(int type, int subType, int id);

    TextureWrapper loadTextureData(int type, int id);

    void naviEventTypeHighlightChange(long routeId, int type);

    void laneNaviZoomInStateChanged(boolean laneNavi);
}

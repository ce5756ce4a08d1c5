/*
 * Stand-in for the navigation SDK's AMapNaviParallelRoadStatus. Parallel road flag: 0 none,
 * 1 on the main road, 2 on the side road. Elevated flag: 0 none, 1 on, 2 under the elevated road.
 */
package com.amap.api.navi.enums;

public class AMapNaviParallelRoadStatus {
    private final int mParallelRoadStatusFlag;
    private final int mElevatedRoadStatusFlag;

    public AMapNaviParallelRoadStatus(int parallelRoadStatusFlag, int elevatedRoadStatusFlag) {
        mParallelRoadStatusFlag = parallelRoadStatusFlag;
        mElevatedRoadStatusFlag = elevatedRoadStatusFlag;
    }

    public int getmParallelRoadStatusFlag() {
        return mParallelRoadStatusFlag;
    }

    public int getmElevatedRoadStatusFlag() {
        return mElevatedRoadStatusFlag;
    }
}

/*
 * Stand-in for the navigation SDK's DriveWayView: shows one cell per lane, the recommended lanes
 * selected and green, the others grey.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.col._3nsl.y7;
import com.amap.api.navi.model.AMapLaneInfo;

public class DriveWayView extends LinearLayout {
    public DriveWayView(Context context) {
        super(context);
    }

    public DriveWayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadDriveWayBitmap(AMapLaneInfo laneInfo) {
        removeAllViews();
        boolean[] recommended = laneInfo.getRecommended();
        if (recommended == null) {
            return;
        }
        for (boolean lane : recommended) {
            View cell = new View(getContext());
            // Each lane is drawn here as a plain green or grey cell, not as the SDK's lane arrow
            // images.
            cell.setBackgroundColor(lane ? 0xFF2DB84D : 0xFF9E9E9E);
            cell.setSelected(lane);
            addView(cell, new LayoutParams(y7.a(getContext(), 24), y7.a(getContext(), 32)));
        }
    }
}

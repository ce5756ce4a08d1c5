/*
 * Stand-in for the navigation SDK's PoiInputSearchWidget: the route's start, via and end inputs
 * as one line of names. It is disabled while a route is calculated. choosePoi is where the SDK's
 * search page hands back the point the user chose; the widget shows it and tells its Callback.
 * It is a stand-in.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amap.api.navi.model.NaviPoi;

import java.util.List;

public class PoiInputSearchWidget extends TextView {
    /** start, via 0 to 2, end */
    private final NaviPoi[] pois = new NaviPoi[5];
    private Callback callback;

    public PoiInputSearchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initUI(NaviPoi start, NaviPoi end, List<NaviPoi> vias, int maxVia) {
        for (int i = 0; i < 3; i++) {
            pois[1 + i] = i < vias.size() && i < maxVia ? vias.get(i) : null;
        }
        pois[0] = start;
        pois[4] = end;
        setShowChooseRes();
    }

    /** type 0 start, 1 end, 2 via point index */
    public void setPoi(int type, int index, NaviPoi poi) {
        pois[type == 0 ? 0 : type == 1 ? 4 : 1 + index] = poi;
    }

    /** Shows the chosen points. */
    public void setShowChooseRes() {
        StringBuilder text = new StringBuilder();
        for (NaviPoi poi : pois) {
            if (poi != null) {
                text.append(text.length() == 0 ? "" : " > ").append(poi.getName());
            }
        }
        setText(text);
    }

    public void isInRouteCal(boolean calculating) {
        setEnabled(!calculating);
    }

    public boolean isAllInputItemsFilled() {
        return pois[0] != null && pois[4] != null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void choosePoi(int type, int index, NaviPoi poi) {
        setPoi(type, index, poi);
        setShowChooseRes();
        if (callback != null) {
            callback.onPoiChanged(type, index, poi);
        }
    }

    public interface Callback {
        void onPoiChanged(int type, int index, NaviPoi poi);
    }
}

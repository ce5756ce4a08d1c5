/* Stand-in for the navigation SDK's RestrictionPopupWindow: a popup holding a route's restriction and traffic incidents. Shown as a plain panel with the word RESTRICTION. It is a stand-in. */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapRestrictionInfo;
import com.amap.api.navi.model.AMapTrafficIncidentInfo;

import java.util.List;

public class RestrictionPopupWindow extends PopupWindow {
    private AMapRestrictionInfo restrictionInfo;
    private List<AMapTrafficIncidentInfo> incidents;

    public RestrictionPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.amap_navi_popup_panel, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView()).setText("RESTRICTION");
    }

    public void setRestrictionInfo(AMapRestrictionInfo info) {
        restrictionInfo = info;
    }

    public void setTrafficIncidentInfo(List<AMapTrafficIncidentInfo> infos) {
        incidents = infos;
    }

    public void destroy() {
        dismiss();
    }
}

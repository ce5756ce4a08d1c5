/* Stand-in for the navigation SDK's LimitInfoPopupWindow: a popup holding the limit or forbidden info of a tapped marker. Shown as a plain panel with the word LIMIT. It is a stand-in. */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.navi.R;
import com.amap.api.navi.model.AMapNaviForbiddenInfo;
import com.amap.api.navi.model.AMapNaviLimitInfo;

public class LimitInfoPopupWindow extends PopupWindow {
    private Object info;

    public LimitInfoPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.amap_navi_popup_panel, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView()).setText("LIMIT");
    }

    public void setForbiddenInfo(AMapNaviForbiddenInfo forbiddenInfo) {
        info = forbiddenInfo;
    }

    public void setLimitInfo(AMapNaviLimitInfo limitInfo) {
        info = limitInfo;
    }
}

/*
 * Stand-in for the navigation SDK's StrategyPopupWindow: a popup offering the route strategies of
 * the route options it is given, with the auto-close countdown shared by all its instances (10 at
 * start). Shown as a plain panel with the word ROUTE OPTIONS. It is a stand-in.
 */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.navi.R;
import com.amap.api.navi.custom.RouteOptions;

public class StrategyPopupWindow extends PopupWindow {
    private static int countDown = 10;
    private RouteOptions routeOptions;

    public StrategyPopupWindow(Context context, boolean naviPage) {
        super(LayoutInflater.from(context).inflate(R.layout.amap_navi_popup_panel, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView()).setText("ROUTE OPTIONS");
    }

    public void setRouteOptions(RouteOptions routeOptions) {
        this.routeOptions = routeOptions;
    }

    public static void countDown() {
        countDown--;
    }

    public static int getCountDown() {
        return countDown;
    }

    public static void setCountDown(int value) {
        countDown = value;
    }
}

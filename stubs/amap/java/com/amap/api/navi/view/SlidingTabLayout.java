/*
 * Stand-in for the navigation SDK's SlidingTabLayout: the route panel's content, laid out in the
 * route page's layout: the loading / failure line (a tap retries), the multi-route layout (tabs
 * 1 to 3, each with its route's time and length, and the start button), the single-route layout
 * (its summary, GPS and emulator buttons), and lines for the route info, the limit summary and
 * the guide. Clicks on the tabs and buttons go to the click callback; selectRouteTab asks the
 * sliding callback for the tab's route. It is a stand-in.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.col._3nsl.NaviUtil;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.R;
import com.amap.api.navi.core.TextResources;
import com.amap.api.navi.model.AMapNaviPath;

public class SlidingTabLayout extends LinearLayout {
    private static final int[] TABS = {R.id.navi_sdk_route_select_tab1, R.id.navi_sdk_route_select_tab2, R.id.navi_sdk_route_select_tab3};
    private static final int[] BUTTONS = {R.id.navi_sdk_route_select_loading_refresh_layout, R.id.navi_sdk_route_select_info_navi,
            R.id.navi_sdk_route_select_foot_gpsnavi_btn, R.id.navi_sdk_route_select_foot_emulatornavi_btn};
    private SlidingCallback callback;
    private int[] routeIds = new int[0];

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlidingClickCallback(OnClickListener listener) {
        for (int id : TABS) {
            findViewById(id).setOnClickListener(listener);
        }
        for (int id : BUTTONS) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    public void setSlidingCallback(SlidingCallback callback) {
        this.callback = callback;
    }

    public void showLoading() {
        showFailedLoading("");
    }

    public void showFailedLoading(String text) {
        setLine(R.id.navi_sdk_route_select_loading_refresh_layout, text);
        findViewById(R.id.navi_sdk_route_select_loading_refresh_layout).setVisibility(VISIBLE);
    }

    public void hideLoading() {
        findViewById(R.id.navi_sdk_route_select_loading_refresh_layout).setVisibility(GONE);
    }

    public boolean isLoadingShowing() {
        return findViewById(R.id.navi_sdk_route_select_loading_refresh_layout).getVisibility() == VISIBLE;
    }

    public void setMultipleRouteLayoutVisible(boolean visible) {
        findViewById(R.id.navi_sdk_route_select_multi).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setSingleRouteLayoutVisible(boolean visible) {
        findViewById(R.id.navi_sdk_route_select_single).setVisibility(visible ? VISIBLE : GONE);
    }

    /** One tab per route id, in order, with the engine's time and length of its route; tabs without a route are hidden. */
    public void updateRouteTable(int[] routeIds) {
        this.routeIds = routeIds;
        for (int i = 0; i < TABS.length; i++) {
            findViewById(TABS[i]).setVisibility(i < routeIds.length ? VISIBLE : GONE);
            AMapNaviPath path = i < routeIds.length ? AMapNavi.getInstance(getContext()).getNaviPaths().get(routeIds[i]) : null;
            if (path != null) {
                int length = path.getAllLength();
                setLine(TABS[i], NaviUtil.formatTime(path.getAllTime()) + " " + (length >= 1000
                        ? String.format("%.1f" + TextResources.getString(R.string.O105487_322), length / 1000.0)
                        : length + TextResources.getString(R.string.O105487_05)));
            }
        }
    }

    /** Returns the tab's route from the sliding callback and marks the tab selected; null leaves the tabs as they are. */
    public AMapNaviPath selectRouteTab(int tabId) {
        for (int i = 0; i < TABS.length && i < routeIds.length; i++) {
            if (TABS[i] == tabId) {
                AMapNaviPath path = callback == null ? null : callback.onSelectRoute(routeIds[i]);
                if (path != null) {
                    for (int tab : TABS) {
                        findViewById(tab).setSelected(tab == tabId);
                    }
                }
                return path;
            }
        }
        return null;
    }

    public void updateSingleRouteInfo(String text) {
        setLine(R.id.navi_sdk_route_select_single_info, text);
    }

    public void updateRouteInfo(String text) {
        setLine(R.id.navi_sdk_route_select_route_info, text);
    }

    public void updateLimitForbiddenInfo(String text) {
        setLine(R.id.navi_sdk_route_select_limit_info, text);
    }

    /** The guide of route guideType from start to end. */
    public void setGuideData(String start, String end, int guideType) {
        setLine(R.id.navi_sdk_route_select_guide, guideType + ": " + start + " > " + end);
    }

    private void setLine(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public interface SlidingCallback {
        AMapNaviPath onSelectRoute(int routeId);
    }
}

package com.amap.api.navi.custom;

import android.view.View;

import com.amap.api.col._3nsl.NaviUtil;
import com.amap.api.navi.view.SlidingUpPanelLayout;

/**
 * Passes the map padding for the panel's new state: the panel's full height when expanded, its
 * panel height when collapsed. Expanding also fills the guide with the start and end names.
 */
class RoutePanelSlideListener implements SlidingUpPanelLayout.PanelSlideListener {
    private final RouteSelectView view;

    RoutePanelSlideListener(final RouteSelectView view) {
        this.view = view;
    }

    @Override
    public void onPanelStateChanged(final View panel, final SlidingUpPanelLayout.PanelState previousState,
                                    final SlidingUpPanelLayout.PanelState newState) {
        final int top = NaviUtil.dpToPx(this.view.context, 45);
        if (newState == SlidingUpPanelLayout.PanelState.NAVI_SDK_EXPANDED) {
            this.view.infoTabLayout.setGuideData(RouteSelectView.getPoiName(this.view, 0, -1),
                    RouteSelectView.getPoiName(this.view, 1, -1), this.view.guideType);
            RouteSelectView.dispatchPadding(this.view, top, panel.getHeight());
        } else {
            RouteSelectView.dispatchPadding(this.view, top, ((SlidingUpPanelLayout) panel).getPanelHeight());
        }
    }
}

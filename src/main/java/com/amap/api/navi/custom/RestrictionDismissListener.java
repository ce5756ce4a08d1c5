package com.amap.api.navi.custom;

import android.widget.PopupWindow;

/**
 * Restores the map's background alpha that showing the popup dimmed to 0.7.
 */
class RestrictionDismissListener implements PopupWindow.OnDismissListener {
    private final RouteSelectView view;

    RestrictionDismissListener(final RouteSelectView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        this.view.navigator.setBackgroundAlpha(1.0f);
    }
}

package com.amap.api.navi.custom;

import android.widget.PopupWindow;

/**
 * Undoes the strategy click: pending countdown ticks are dropped and message 2 runs at once,
 * resetting the shared countdown and clearing keepRefreshing, so the message 1 that closes the
 * popup at zero does not re-post itself.
 */
class StrategyDismissListener implements PopupWindow.OnDismissListener {
    private final RouteSelectView view;

    StrategyDismissListener(final RouteSelectView view) {
        this.view = view;
    }

    @Override
    public void onDismiss() {
        this.view.uiHandler.removeMessages(1);
        this.view.uiHandler.handleMessage(this.view.uiHandler.obtainMessage(2));
    }
}

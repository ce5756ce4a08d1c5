/*
 * Stand-in for the navigation SDK's SlidingUpPanelLayout: a bottom panel, collapsed to its panel
 * height or expanded to fill its parent. A tap toggles it (in place of a drag) while touch is
 * enabled; each change of state goes to the slide listeners once the panel is laid out in its new
 * state. It is a stand-in.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends FrameLayout {
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private PanelState state = PanelState.NAVI_SDK_COLLAPSED;
    private PanelState laidOutState = PanelState.NAVI_SDK_COLLAPSED;
    private int panelHeight;
    private View topView;
    private boolean touchEnabled = true;

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        state = newState;
        applyHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        PanelState previous = laidOutState;
        laidOutState = state;
        if (previous != state) {
            for (PanelSlideListener listener : listeners) {
                listener.onPanelStateChanged(this, previous, state);
            }
        }
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public void setPanelHeight(int height) {
        panelHeight = height;
        applyHeight();
    }

    private void applyHeight() {
        boolean expanded = state == PanelState.NAVI_SDK_EXPANDED;
        MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
        params.height = expanded ? LayoutParams.MATCH_PARENT : panelHeight;
        params.topMargin = expanded && topView != null ? topView.getBottom() : 0;
        requestLayout();
    }

    /** The view the expanded panel stays below. */
    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            setPanelState(state == PanelState.NAVI_SDK_EXPANDED ? PanelState.NAVI_SDK_COLLAPSED : PanelState.NAVI_SDK_EXPANDED);
        }
        return true;
    }

    public enum PanelState {
        NAVI_SDK_EXPANDED,
        NAVI_SDK_COLLAPSED
    }

    public interface PanelSlideListener {
        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }
}

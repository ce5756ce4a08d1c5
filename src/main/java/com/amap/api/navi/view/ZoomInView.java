/*
 * Drives a zoom-in button that is shown when presenter.m() is 3, enabled while the camera zoom is
 * below 20, and sends clicks to the listener's i(). For any non-null presenter, bind keeps the
 * outer frame visible and toggles only the inner button.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.amap.api.col._3nsl.c8;
import com.amap.api.col._3nsl.p8;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.navi.R;
import com.amap.api.navi.custom.j;
import com.amap.api.navi.custom.o;
import com.amap.api.navi.view.nightmode.NightModeImageView;

public class ZoomInView extends FrameLayout implements j {

    private NightModeImageView zoomInView;
    /**
     * Null until the first night-mode update; after that it holds the last flag, so the button is
     * restyled only when the flag changes.
     */
    private Boolean isNight;

    public ZoomInView(Context context) {
        super(context);
        init(context);
    }

    public ZoomInView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomInView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        c8.a(context, R.layout.amap_navi_lbs_zoom_in_view, this);
        zoomInView = findViewById(R.id.navigation_zoom_in);
    }

    private void updateEnable(p8 presenter) {
        // With no presenter or no camera position the button stays enabled, so it is never
        // disabled for lack of data.
        if (presenter == null) {
            zoomInView.setEnabled(true);
            return;
        }
        CameraPosition cameraPosition = presenter.d();
        if (cameraPosition == null) {
            zoomInView.setEnabled(true);
            return;
        }
        // Example: a zoom of 19.5 leaves the button enabled, while 20 or higher disables it.
        zoomInView.setEnabled(cameraPosition.zoom < 20);
    }

    private void updateNightMode(boolean isNight) {
        if (this.isNight != null && this.isNight == isNight) {
            return;
        }
        this.isNight = isNight;
        zoomInView.processNightMode(isNight);
    }

    @Override
    public void bind(p8 presenter) {
        if(presenter == null) {
            setVisibility(GONE);
            return;
        }

        // The frame stays visible for any mode; when m() is not 3, only the inner button is
        // hidden.
        setVisibility(VISIBLE);
        int mode = presenter.m();
        if (mode == 3) {
            zoomInView.setVisibility(VISIBLE);
            updateEnable(presenter);
            // Night mode is refreshed only while the button is shown, so a change made while it is
            // hidden applies at the next bind with mode 3.
            updateNightMode(presenter.z());
            // The listener is captured per bind, and a null listener turns clicks into no-ops.
            final o listener = presenter.l();
            zoomInView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.i();
                    }
                }
            });
        } else {
            zoomInView.setVisibility(GONE);
        }
    }

    public void unbind() {
        setVisibility(GONE);
    }
}

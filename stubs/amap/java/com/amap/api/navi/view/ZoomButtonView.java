/*
 * Stand-in for the navigation SDK's ZoomButtonView: a zoom-in and a zoom-out button in a row.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amap.api.navi.R;

public class ZoomButtonView extends LinearLayout {
    private final ImageView zoomInBtn;
    private final ImageView zoomOutBtn;

    public ZoomButtonView(Context context) {
        this(context, null);
    }

    public ZoomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomInBtn = new ImageView(context);
        zoomInBtn.setImageResource(R.drawable.amap_navi_zoom_in);
        addView(zoomInBtn);
        zoomOutBtn = new ImageView(context);
        zoomOutBtn.setImageResource(R.drawable.amap_navi_zoom_out);
        addView(zoomOutBtn);
    }

    public ImageView getZoomInBtn() {
        return zoomInBtn;
    }

    public ImageView getZoomOutBtn() {
        return zoomOutBtn;
    }
}

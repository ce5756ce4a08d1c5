/*
 * Stand-in for the navigation SDK's OverviewButtonView: the overview button, checked while the
 * map shows the whole route.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;

import com.amap.api.navi.view.nightmode.NightModeImageView;

public class OverviewButtonView extends NightModeImageView {
    public OverviewButtonView(Context context) {
        super(context);
    }

    public OverviewButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

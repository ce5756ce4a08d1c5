/*
 * Stand-in for the navigation SDK's TrafficButtonView: the traffic button, selected while
 * traffic shows.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TrafficButtonView extends ImageView {
    private boolean isTrafficOpen = true;

    public TrafficButtonView(Context context) {
        super(context);
    }

    public TrafficButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getIsTrafficOpen() {
        return isTrafficOpen;
    }

    public void setIsTrafficOpen(boolean isTrafficOpen) {
        this.isTrafficOpen = isTrafficOpen;
        setSelected(isTrafficOpen);
    }
}

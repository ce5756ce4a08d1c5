/*
 * Stand-in for the navigation SDK's DirectionView: the compass, shown turned by setRotate.
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DirectionView extends ImageView {
    public DirectionView(Context context) {
        super(context);
    }

    public DirectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Degrees clockwise.
     */
    public void setRotate(float degrees) {
        setRotation(degrees);
    }
}

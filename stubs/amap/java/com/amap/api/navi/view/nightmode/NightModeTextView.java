/*
 * Stand-in for the navigation SDK's NightModeTextView: a text view whose colour processNightMode
 * switches between its day colour (the one it was created with) and a light night colour.
 */
package com.amap.api.navi.view.nightmode;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class NightModeTextView extends TextView {
    private static final int NIGHT_COLOR = Color.WHITE;
    private int dayColor;

    public NightModeTextView(Context context) {
        super(context);
        dayColor = getCurrentTextColor();
    }

    public NightModeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dayColor = getCurrentTextColor();
    }

    public NightModeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dayColor = getCurrentTextColor();
    }

    public void processNightMode(boolean isNight) {
        setTextColor(isNight ? NIGHT_COLOR : dayColor);
    }
}

/*
 * Stand-in for the navigation SDK's NextTurnTipView: shows the next turn's icon as a bitmap, or
 * as the level of its image for an icon type (the engine's turn images are not shipped here).
 */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NextTurnTipView extends ImageView {
    public NextTurnTipView(Context context) {
        super(context);
    }

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }

    public void setIconType(int iconType) {
        setImageLevel(iconType);
    }
}

/*
 * Stand-in for the navigation SDK's AMapNotAvoidInfo: a restriction on the route that could not
 * be avoided, its type (0 none) and its distance from the car (metres).
 */
package com.amap.api.navi.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.amap.api.col._3nsl.c8;
import com.amap.api.navi.R;

public class AMapNotAvoidInfo {
    public int type;
    public int distToCar;

    public AMapNotAvoidInfo(int type, int distToCar) {
        this.type = type;
        this.distToCar = distToCar;
    }

    public boolean isValid() {
        return type > 0;
    }

    /**
     * The restriction icon; null for type 0.
     */
    public static Drawable getLimitDrawable(Context context, int type) {
        return type > 0 ? c8.b(context).getDrawable(R.drawable.amap_navi_not_avoid, null) : null;
    }
}

/*
 * Stand-in for the navigation SDK's drawable helper m: a state drawable that shows the first
 * named drawable when checked or selected, and the second otherwise.
 */
package com.amap.api.navi.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.amap.api.col._3nsl.c8;

public class m {
    public static Drawable a(Context context, String checkedName, String uncheckedName) {
        Resources resources = c8.b(context);
        Drawable checked = resources.getDrawable(resources.getIdentifier(checkedName, "drawable", "com.amap.api.navi"), null);
        Drawable unchecked = resources.getDrawable(resources.getIdentifier(uncheckedName, "drawable", "com.amap.api.navi"), null);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[]{android.R.attr.state_selected}, checked);
        drawable.addState(new int[0], unchecked);
        return drawable;
    }
}

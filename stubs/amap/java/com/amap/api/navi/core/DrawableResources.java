/* Stand-in for the navigation SDK's DrawableResources: a drawable of the SDK by name, null when there is none. It is a stand-in. */
package com.amap.api.navi.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableResources {
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : context.getResources().getDrawable(id, null);
    }
}

/*
 * Stand-in for the navigation SDK's settings a7: boolean settings kept in the app's shared
 * preferences.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

public class a7 {
    private static final String PREFS = "amap_navi_settings";

    public static boolean c(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }
}

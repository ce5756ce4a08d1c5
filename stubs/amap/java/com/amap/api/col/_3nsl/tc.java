/*
 * Stand-in for the navigation SDK's device info tc: the full-link log key, here the app's package.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

public class tc {
    public static String o(Context context) {
        return context.getPackageName();
    }
}

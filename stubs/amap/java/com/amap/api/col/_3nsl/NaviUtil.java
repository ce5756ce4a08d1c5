/* Stand-in for the navigation SDK's NaviUtil: dp to pixels and a duration as hours:minutes. It is a stand-in. */
package com.amap.api.col._3nsl;

import android.content.Context;

public class NaviUtil {
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String formatTime(int seconds) {
        return String.format("%d:%02d", seconds / 3600, seconds / 60 % 60);
    }
}

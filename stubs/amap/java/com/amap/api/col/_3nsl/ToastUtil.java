/* Stand-in for the navigation SDK's ToastUtil: shows a short toast. It is a stand-in. */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

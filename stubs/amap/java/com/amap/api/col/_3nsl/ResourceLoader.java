/* Stand-in for the navigation SDK's ResourceLoader: inflates the SDK's layouts and gives its Resources. It is a stand-in. */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ResourceLoader {
    public static View inflate(Context context, int layout, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layout, root);
    }

    public static Resources getResources(Context context) {
        return context.getResources();
    }
}

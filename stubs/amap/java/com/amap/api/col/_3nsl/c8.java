/*
 * Stand-in for the navigation SDK's resource helper c8: inflates the SDK's layouts into a root
 * and gives the SDK's Resources. The SDK's resources are built into the app's, so a lookup in
 * the SDK's package "com.amap.api.navi" is answered from the app's package.
 */
package com.amap.api.col._3nsl;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class c8 {
    private static final String SDK_PACKAGE = "com.amap.api.navi";

    public static View a(Context context, int layoutId, ViewGroup root) {
        return LayoutInflater.from(context).inflate(layoutId, root, true);
    }

    public static Resources b(Context context) {
        return new SdkResources(context);
    }

    private static class SdkResources extends Resources {
        private final String appPackage;

        SdkResources(Context context) {
            super(context.getResources().getAssets(), context.getResources().getDisplayMetrics(),
                    context.getResources().getConfiguration());
            appPackage = context.getPackageName();
        }

        @Override
        public int getIdentifier(String name, String defType, String defPackage) {
            return super.getIdentifier(name, defType, SDK_PACKAGE.equals(defPackage) ? appPackage : defPackage);
        }
    }
}

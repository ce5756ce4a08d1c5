/*
 * Stand-in for the navigation SDK's TextResources: the SDK's strings, read from the running
 * application's resources (callers read them in static initialisers, before any context is handed
 * in). It is a stand-in.
 */
package com.amap.api.navi.core;

import android.content.Context;

public class TextResources {
    public static String getString(int id) {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getResources().getString(id);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

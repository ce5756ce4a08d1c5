/*
 * Stand-in for the map SDK's common error reporter: writes the error to the Android log.
 */
package com.amap.api.col.common;

import android.util.Log;

public class ErrorReporter {
    public static void report(Throwable e, String className, String method) {
        Log.e("ErrorReporter", className + "." + method, e);
    }
}

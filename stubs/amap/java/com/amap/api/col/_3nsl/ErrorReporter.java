/*
 * Stand-in for the navigation SDK's error reporter: writes the error to the Android log.
 */
package com.amap.api.col._3nsl;

import android.util.Log;

public class ErrorReporter {
    public static void reportException(Throwable e, String className, String method) {
        Log.e("ErrorReporter", className + "." + method, e);
    }
}

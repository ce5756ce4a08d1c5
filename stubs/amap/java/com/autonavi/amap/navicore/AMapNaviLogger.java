/*
 * Stand-in for the navigation engine's logger AMapNaviLogger. The native logger is not rebuilt:
 * init and flush have nothing to do, and the thread id is the calling thread's.
 */
package com.autonavi.amap.navicore;

import android.os.Process;

public class AMapNaviLogger {
    public static void nativeInit() {
    }

    public static void flush() {
    }

    public static int getTreadId() {
        return Process.myTid();
    }
}

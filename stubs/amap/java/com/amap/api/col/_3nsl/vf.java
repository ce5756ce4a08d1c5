/*
 * Stand-in for the navigation SDK's event record vf: module, version, mid and content of an
 * event to report.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

public class vf {
    final Context context;
    final String module;
    final String version;
    final String mid;
    String content;

    public vf(Context context, String module, String version, String mid) {
        this.context = context;
        this.module = module;
        this.version = version;
        this.mid = mid;
    }

    public void a(String content) {
        this.content = content;
    }
}

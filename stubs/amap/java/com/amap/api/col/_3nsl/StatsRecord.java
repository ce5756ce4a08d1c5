/* Stand-in for the navigation SDK's StatsRecord: one usage record (sdk, version, code, content). It is a stand-in. */
package com.amap.api.col._3nsl;

import android.content.Context;

public class StatsRecord {
    private final String line;
    private String content;

    public StatsRecord(Context context, String sdk, String version, String code) {
        this.line = sdk + "," + version + "," + code;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return line + "," + content;
    }
}

/*
 * Stand-in for the navigation SDK's StatsReporter: there is no statistics server here, so each
 * record is appended as a line to the file "navi_stats" in the app's files directory. It is a stand-in.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class StatsReporter {
    public static void report(StatsRecord record, Context context) {
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), "navi_stats"), true)) {
            writer.write(record + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

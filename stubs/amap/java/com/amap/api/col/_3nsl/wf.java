/*
 * Stand-in for the navigation SDK's event writer wf: appends an event as a line
 * "module|version|mid|content" to fulllink/events.log, beside the full-link log.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class wf {
    public static synchronized void a(vf event, Context context) throws IOException {
        File dir = fd.dir(context);
        dir.mkdirs();
        FileWriter writer = new FileWriter(new File(dir, "events.log"), true);
        try {
            writer.write(event.module + "|" + event.version + "|" + event.mid + "|" + event.content + "\n");
        } finally {
            writer.close();
        }
    }
}

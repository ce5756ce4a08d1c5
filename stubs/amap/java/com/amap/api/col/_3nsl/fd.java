/*
 * Stand-in for the navigation SDK's full-link log writer fd: keeps its flags and, while enabled,
 * writes each entry as a line of fulllink/navi.log in the app's files directory. Entries are
 * buffered until e() flushes them. There is no log server here, so an upload goes nowhere.
 */
package com.amap.api.col._3nsl;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class fd {
    private static fd instance;

    public boolean enable;
    public boolean mobile;
    public boolean debugWrite;
    public boolean debugUpload;
    public boolean forcedUpload;
    private File logFile;
    private BufferedWriter writer;

    public static synchronized fd a(Context context) {
        if (instance == null) {
            instance = new fd();
        }
        if (context != null && instance.logFile == null) {
            instance.setDir(context);
        }
        return instance;
    }

    static File dir(Context context) {
        return new File(context.getFilesDir(), "fulllink");
    }

    private synchronized void setDir(Context context) {
        closeWriter();
        logFile = new File(dir(context), "navi.log");
    }

    public synchronized void a(Context context, boolean enable, boolean mobile, boolean debugWrite, boolean debugUpload, String uploadUrl) {
        setDir(context);
        a(enable, mobile, debugWrite, debugUpload, uploadUrl);
    }

    public synchronized void a(boolean enable, boolean mobile, boolean debugWrite, boolean debugUpload, String uploadUrl) {
        this.enable = enable;
        this.mobile = mobile;
        this.debugWrite = debugWrite;
        this.debugUpload = debugUpload;
    }

    public synchronized void c(boolean forcedUpload) {
        this.forcedUpload = forcedUpload;
    }

    public File getLogFile() {
        return logFile;
    }

    public synchronized void a(String entry) {
        if (!enable || logFile == null) {
            return;
        }
        try {
            if (writer == null) {
                logFile.getParentFile().mkdirs();
                writer = new BufferedWriter(new FileWriter(logFile, true));
            }
            writer.write(entry);
            writer.newLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void e() {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the written log: no log server here, so nothing is sent.
     */
    public void g() {
    }

    private void closeWriter() {
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        writer = null;
    }
}

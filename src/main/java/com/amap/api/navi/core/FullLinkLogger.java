/*
 * Static entry point for full-link logging. init reads the enable flags through a7.c with
 * defaults, configures the shared fd instance, starts the native logger and stores the key from
 * tc.o that wraps every entry. logWithModule, log and logSecure put the message in a JSON object
 * with a "content" field, hand it to fd, and send the same JSON with the current time to the
 * callback registered on AMapNavi, if there is one. init must run first so that logKey and
 * appContext are set. Every method catches Throwable and prints it.
 */
package com.amap.api.navi.core;

import android.content.Context;

import com.amap.api.col._3nsl.a7;
import com.amap.api.col._3nsl.ed;
import com.amap.api.col._3nsl.fd;
import com.amap.api.col._3nsl.tc;
import com.amap.api.col._3nsl.vf;
import com.amap.api.col._3nsl.wf;
import com.amap.api.col._3nsl.y7;
import com.amap.api.navi.AMapNavi;
import com.autonavi.amap.navicore.AMapNaviLogger;

import org.json.JSONObject;

public class FullLinkLogger {
    private static String logKey = "";
    private static Context appContext = null;
    /**
     * Mirrors the last forced-upload flag given to fd's c method, and decides which branch flush
     * takes.
     */
    private static boolean forcedUpload = false;

    /**
     * Flags that are not set default to: enabled true, mobile false, debug write true, debug
     * upload false, forced upload false.
     */
    public static void init(Context context) {
        try {
            appContext = context;

            boolean logEnable = a7.c(context,"full_link_log_able",true);
            boolean logEnableMobile = a7.c(context,"full_link_log_mobile",false);
            boolean debugWrite = a7.c(context,"full_link_log_debug_write",true);
            boolean debugUpload = a7.c(context,"full_link_log_debug_upload",false);

            fd.a(y7.b())
                    .a(context, logEnable, logEnableMobile, debugWrite, debugUpload, null);

            forcedUpload = a7.c(context,"full_link_log_forced_upload",false);
            fd.a(y7.b())
                    .c(forcedUpload);

            AMapNaviLogger.nativeInit();

            logKey = tc.o(context);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Flushes the native logger first, then calls fd's e method. It then calls c(true) when forced
     * upload is on, and g() otherwise.
     */
    public static void flush() {
        try {
            AMapNaviLogger.flush();

            fd.a(y7.b()).e();

            if (forcedUpload) {
                fd.a(y7.b()).c(true);
            } else {
                fd.a(y7.b()).g();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Adds module and thread prefixes. For example, module "Nav", thread 12 and message "x" give
     * "[LM:Nav][LT:12]x". The entry is wrapped with ed.b, as in logSecure, while log uses ed.a.
     */
    public static void logWithModule(String module, String message) {
        try {
            String modulePrefix = "[LM:" + module + "]";
            String threadIdPrefix = "[LT:" + AMapNaviLogger.getTreadId() + "]";
            String fullMessage  = modulePrefix + threadIdPrefix + message;

            JSONObject jo = new JSONObject();
            jo.put("content",fullMessage );
            fd.a(y7.b()).a(ed.b(logKey,jo.toString()));
            if(AMapNavi.getFullLinkLogCallback() != null){
                AMapNavi.getFullLinkLogCallback().onLogCallback(jo.toString(),System.currentTimeMillis());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }



    /**
     * Logs the message without prefixes and wraps it with ed.a instead of ed.b.
     */
    public static void log(String message) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("content", message);
            fd.a(y7.b()).a(ed.a(logKey,jo.toString()));
            if(AMapNavi.getFullLinkLogCallback() != null){
                AMapNavi.getFullLinkLogCallback().onLogCallback(jo.toString(),System.currentTimeMillis());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public static void logSecure(String message) {
        try {
            JSONObject jo = new JSONObject();
            jo.put("content", message);
            fd.a(y7.b()).a(ed.b(logKey,jo.toString()));
            if(AMapNavi.getFullLinkLogCallback() != null){
                AMapNavi.getFullLinkLogCallback().onLogCallback(jo.toString(),System.currentTimeMillis());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Builds a vf event from the stored appContext, the module "navi", a fixed version string and
     * mid, sets its content and hands it to wf.a.
     */
    public static void reportEvent(String mid, String content) {
        try {
            vf event = new vf(appContext, "navi", "11.2.100", mid);
            event.a(content);
            wf.a(event, appContext);
        }catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Applies the same flags as init without reading settings or starting the native logger.
     * forcedUpload is updated first, so a later flush follows the new value.
     */
    public static void configure(boolean enable, boolean mobile, boolean debugWrite, boolean debugUpload, boolean forced) {
        try{
            forcedUpload = forced;
            fd.a(y7.b())
                    .a(enable, mobile, debugWrite, debugUpload, null);
            fd.a(y7.b())
                    .c(forced);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}

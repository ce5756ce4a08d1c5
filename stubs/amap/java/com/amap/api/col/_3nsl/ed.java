/*
 * Stand-in for the navigation SDK's log entry wrapper ed: puts the log key in front of an entry,
 * b marking it secure. There is no cipher here.
 */
package com.amap.api.col._3nsl;

public class ed {
    public static String a(String key, String entry) {
        return key + "|" + entry;
    }

    public static String b(String key, String entry) {
        return key + "|S|" + entry;
    }
}

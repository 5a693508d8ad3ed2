package com.evveza.common;

import android.util.Log;

/**
 * The app's log: debug lines only while debugging is on, errors always.
 */
public class YYLog {

    public static boolean debug = true;

    public static void logD(String tag, String msg) {
        if (debug) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void logI(String tag, String msg) {
        if (debug) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void logE(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? "YYLog" : tag;
    }
}

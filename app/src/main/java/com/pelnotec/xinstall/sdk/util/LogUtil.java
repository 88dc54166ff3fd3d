/*
 * Logs under one tag: debug messages only while debug is true, errors always.
 */
package com.pelnotec.xinstall.sdk.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "XInstall";
    public static boolean debug = false;

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}

/*
 * Gates error messages to the Android log behind a static switch that starts off.
 */
package com.netease.environment.utils;

import android.util.Log;

public class LogUtils {
    private static boolean sEnabled = false;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static void error(String tag, String msg) {
        // Messages sent while logging is disabled are dropped, not kept.
        if (sEnabled) {
            Log.e(tag, msg);
        }
    }
}

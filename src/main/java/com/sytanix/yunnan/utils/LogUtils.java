/*
 * Sends error-level lines to the Android log, with a null message logged as the text "null".
 */
package com.sytanix.yunnan.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("LogUtils", String.valueOf(msg));
    }
}

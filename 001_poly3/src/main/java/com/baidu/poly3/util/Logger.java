/*
 * Thin wrapper over android.util.Log: info and error use the fixed TAG, while d takes the caller's
 * tag.
 */
package com.baidu.poly3.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "PolyCashier";

    private Logger() {
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg, Throwable throwable) {
        Log.e(TAG, msg, throwable);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}

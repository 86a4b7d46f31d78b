/*
 * Wraps android.util.Log at three levels with one message shape; the action goes through string
 * concatenation, so a null action prints as "[null]" rather than throwing.
 */
package com.solratec.zslog;

import android.util.Log;

/**
 * Log lines of the SDK: the tag, then "[action] message".
 */
public class ZSLog {

    public static void info(String tag, ZSActionType action, String msg) {
        Log.i(tag, "[" + action + "] " + msg);
    }

    public static void error(String tag, ZSActionType action, String msg) {
        Log.e(tag, "[" + action + "] " + msg);
    }

    public static void debug(String tag, ZSActionType action, String msg) {
        Log.d(tag, "[" + action + "] " + msg);
    }
}

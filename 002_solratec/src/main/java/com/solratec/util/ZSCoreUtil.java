/*
 * Stores and reads strings in the private preference file zs_sdk, looking the file up again on
 * every call. saveParam uses apply, so the new value can be read at once while the disk write
 * happens later.
 */
package com.solratec.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps in the app's SharedPreferences.
 */
public class ZSCoreUtil {
    private static final String PREFS_NAME = "zs_sdk";

    public static String getParam(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void saveParam(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The callers hand in no context, and getInstallCode may run before DeviceUtil is inited, so
     * the running app is taken from the process itself.
     */
    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            // A reflective failure becomes an IllegalStateException; if currentApplication returns
            // null, getSharedPreferences fails with a NullPointerException instead.
            throw new IllegalStateException("no running app", e);
        }
    }
}

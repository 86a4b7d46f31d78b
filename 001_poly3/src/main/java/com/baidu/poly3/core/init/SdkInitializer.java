/*
 * Stores the application context rather than the caller's activity, so the static field in
 * AppContext never holds a screen.
 */
package com.baidu.poly3.core.init;

import android.content.Context;

import com.baidu.poly3.app.AppContext;

/**
 * Entry point the host calls before using the cashier.
 */
public class SdkInitializer {

    private SdkInitializer() {
    }

    public static void init(Context context) {
        AppContext.setContext(context.getApplicationContext());
    }
}

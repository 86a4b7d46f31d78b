/*
 * Static check that tells SDK mode from hosted mode by whether AppContext holds an ability
 * provider.
 */
package com.baidu.poly3.util;

import com.baidu.poly3.app.AppContext;

public class SdkUtil {

    private SdkUtil() {
    }

    /**
     * SDK mode: the cashier runs in an app that handed in no ability provider.
     */
    public static boolean isSdkMode() {
        return AppContext.getAbilityProvider() == null;
    }
}

/*
 * Holds in static fields what the host handed in, so any code can read it without passing
 * references around; both getters return null until their setter has run.
 */
package com.baidu.poly3.app;

import android.content.Context;

/**
 * What the host handed in: the application context (stored by SdkInitializer.init) and the
 * host's ability provider.
 */
public class AppContext {
    private static Context context;
    private static AbilityProvider abilityProvider;

    private AppContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static AbilityProvider getAbilityProvider() {
        return abilityProvider;
    }

    public static void setAbilityProvider(AbilityProvider provider) {
        abilityProvider = provider;
    }
}

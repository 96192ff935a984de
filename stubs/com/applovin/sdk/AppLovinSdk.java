package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK: initialising it marks the SDK of that application ready; there is
 * no network.
 */
public final class AppLovinSdk {

    private static Context initialized;

    public static void initializeSdk(Context context) {
        initialized = context.getApplicationContext();
    }

    public static boolean isInitialized(Context context) {
        return initialized != null && initialized == context.getApplicationContext();
    }
}

package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's targeting preferences: the stand-in serves every age the same way.
 */
public class SDKAdPreferences {

    public SDKAdPreferences setAge(int age) {
        return this;
    }
}

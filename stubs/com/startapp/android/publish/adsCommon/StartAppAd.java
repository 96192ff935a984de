package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for StartApp's ads: showAd shows nothing but logs that it showed, and there is no
 * StartApp splash to turn off.
 */
public class StartAppAd {

    public static void showAd(Context context) {
        Log.i("StartAppAd", "shown");
    }

    public static void disableSplash() {
    }
}

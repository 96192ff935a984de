package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;

/**
 * Stand-in for AppLovin's interstitial: an ad is ready once the SDK was initialised, and show()
 * shows nothing but logs that it showed.
 */
public final class AppLovinInterstitialAd {

    public static boolean isAdReadyToDisplay(Context context) {
        return AppLovinSdk.isInitialized(context);
    }

    public static void show(Context context) {
        Log.i("AppLovinInterstitialAd", "shown");
    }
}

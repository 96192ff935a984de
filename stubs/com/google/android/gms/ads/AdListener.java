package com.google.android.gms.ads;

/**
 * Stand-in for AdMob's AdListener (com.google.android.gms.ads, served only with the Play services
 * ads SDK): the callbacks that the app overrides, each doing nothing by default.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}

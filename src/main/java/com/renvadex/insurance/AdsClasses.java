/*
 * Holds the ad settings and the static helpers that show interstitials from AdMob, AppLovin and
 * StartApp and fill native ad slots with AdMob banners. init must run before any interstitial
 * call, because it creates the shared AdMob interstitial that the show methods use. The rotation
 * position of each ad rotation is stored in SharedPreferences, so it survives restarts and is
 * shared by every activity. StartApp is initialised again just before each of its ads is shown.
 */
package com.renvadex.insurance;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class AdsClasses {

    public static final String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static final String ADMOB_BANNER = "YOUR_ADMOB_BANNER_ID";
    public static final String STARTAPP_ID="YOUR_STARTAPP_ID";
    /**
     * Height in dp of each banner placed in a native slot; the width is FULL_WIDTH.
     */
    public static final int AD_SIZE = 250 ;
    public static final int AD_SHOW_PER_CLICKS = 300;
    public static final int ADS_ON = 1;
    public static final int DEBUG_MODE = 0;
    /**
     * Chooses what ActivityMain does after a download: "zip" extracts the archive, and any other
     * value runs the timed counter.
     */
    public static final String File_Extention = "zip";

    /**
     * Remote file that the download button fetches. The name in this URL does not set the local
     * name, which is always game plus File_Extention.
     */
    public static String FILE_LOCATION = "https://firebasestorage.googleapis.com/v0/b/YOUR_BUCKET/o/spiderman.zip?alt=media&token=YOUR_TOKEN";


    private static InterstitialAd interstitialAd;
    /**
     * Requesting a new ad each time one closes means the next show call usually finds an ad
     * already loaded.
     */
    private static AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() {
            super.onAdClosed();
            interstitialAd.loadAd(adsRequest());
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
        }
    };

    public static AdRequest adsRequest(){
        return new AdRequest.Builder().build();
    }
    public static void init(Context activity){
        initAds(activity);
    }
    public static void initAds(Context activity){
        initAdmob(activity);
        ApplovinInisialize(activity);
    }

    private static void initAdmob(Context activity) {
        interstitialAd=new InterstitialAd(activity);
        interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(adsRequest());
    }
    /**
     * Rotates AdMob, AppLovin and StartApp by a stored state of 1, 2 or 3, advancing the state
     * before showing. If the chosen SDK has no ad ready, the call recurses and, because the state
     * has already moved, falls to the next SDK. For example, with state 1 and no AdMob ad, a load
     * is requested and AppLovin is tried at state 2; if AppLovin is not ready either, StartApp is
     * shown at state 3 and the state resets to 1.
     */
    public static void InterstitialAds(Context activity){
        int is_ads = getIsAd(activity);
        if(is_ads==1){
            setIsAd(activity, 2);
            if(interstitialAd!=null && interstitialAd.isLoaded()){
                interstitialAd.show();
            }else {
                interstitialAd.loadAd(adsRequest());
                InterstitialAds(activity);
            }
        }else if(is_ads==2){
            setIsAd(activity, 3);
            ApplovinShowAds(activity);
        }else if(is_ads==3){
            setIsAd(activity, 1);
            StartAppSDK.init(activity, AdsClasses.STARTAPP_ID, true);
            StartAppAd.showAd(activity); // show the Ad
        }
    }
    /**
     * Alternates AdMob and StartApp on a separate stored state. When no AdMob ad is loaded it
     * falls back into the three-SDK rotation, which may show an AppLovin ad.
     */
    public static void InterstitialAdsNoApplovin(Context activity){
        int is_ads = getNoAds(activity);
        if(is_ads==1){
            setNoAds(activity, 2);
            if(interstitialAd!=null && interstitialAd.isLoaded()){
                interstitialAd.show();
            }else {
                interstitialAd.loadAd(adsRequest());
                InterstitialAds(activity);
            }
        }else if(is_ads==2){
            setNoAds(activity, 1);
            StartAppSDK.init(activity, AdsClasses.STARTAPP_ID, true);
                StartAppAd.showAd(activity); // show the Ad
        }
    }

    /**
     * Uses no stored state: it shows the AdMob ad if one is loaded, otherwise requests one for
     * next time and shows StartApp now. It requires init to have run, since interstitialAd is used
     * without a null check.
     */
    public static void InterstitialAdsAdmob(Context activity) {
        if(interstitialAd.isLoaded()){
            interstitialAd.show();
        }else {
            interstitialAd.loadAd(adsRequest());
            StartAppSDK.init(activity, AdsClasses.STARTAPP_ID, true);
            StartAppAd.showAd(activity); // show the Ad

        }
    }
    /**
     * Alternates AppLovin and StartApp on the same stored state as InterstitialAdsNoApplovin, so
     * calls to either method advance one shared counter.
     */
    public static void InterstitialAdsNoAdmob(Context activity) {
        int is_ads = getNoAds(activity);
        if(is_ads==1){
            setNoAds(activity, 2);
                ApplovinShowAds(activity);
        }else if(is_ads==2){
            setNoAds(activity, 1);
            StartAppSDK.init(activity, AdsClasses.STARTAPP_ID, true);
            StartAppAd.showAd(activity); // show the Ad
        }
    }

    public static void ApplovinInisialize(Context activity){
        AppLovinSdk.initializeSdk(activity);
    }

    /**
     * When no AppLovin ad is ready it falls into the main rotation, so which ad appears depends on
     * the stored state at that moment.
     */
    public static void ApplovinShowAds(Context activity){
        if(AppLovinInterstitialAd.isAdReadyToDisplay(activity)) {
            AppLovinInterstitialAd.show(activity);
        }else{
            InterstitialAds(activity);
        }
    }
    /**
     * commit writes synchronously, so the next read sees the new state. Any exception is swallowed
     * and the rotation stays where it was.
     */
    public static void setIsAd(Context ctx, int state) {
        try {
            SharedPreferences pref = ctx.getSharedPreferences("_ads_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("_ads_data_val", state);
            editor.commit();
        } catch (Exception e) {
        }
    }
    /**
     * The default of 1 means a fresh install starts the rotation with AdMob.
     */
    public static int getIsAd(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("_ads_data", Context.MODE_PRIVATE);
        return pref.getInt("_ads_data_val", 1);
    }
    public static void setNoAds(Context ctx, int state) {
        try {
            SharedPreferences pref = ctx.getSharedPreferences("_noads_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("_noads_data_val", state);
            editor.commit();
        } catch (Exception e) {
        }
    }
    public static int getNoAds(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("_noads_data", Context.MODE_PRIVATE);
        return pref.getInt("_noads_data_val", 1);
    }
    /**
     * Fills the slots ads_native_current through ads_native_totalAds one at a time. The listener
     * starts the next index after the current ad loads or fails, so totalAds of 1 loads slot 0 and
     * then slot 1. A slot is made visible only when its own ad loads.
     */
    public static void loadLoopNative(final int current,final int totalAds, final Activity act) {
        if (current <= totalAds) {
            // The array is rebuilt on every call and only the current index is filled; the
            // listener reads that same entry.
            final FrameLayout[] frameLayouts = new FrameLayout[totalAds + 1];
            // getIdentifier returns 0 for an unknown name, so every index up to totalAds needs a
            // matching view in the current layout.
            frameLayouts[current] = (FrameLayout) act.findViewById(act.getResources().getIdentifier("ads_native_" + current, "id",act.getPackageName()));
            final AdRequest adRequest = adsRequest();
            AdView nativeAdView = new AdView(act.getApplication());
            nativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, AD_SIZE));
            nativeAdView.setAdUnitId(ADMOB_BANNER);
            frameLayouts[current].addView(nativeAdView);
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    loadLoopNative(current + 1,totalAds, act);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    frameLayouts[current].setVisibility(View.VISIBLE);
                    loadLoopNative(current + 1,totalAds, act);
                }
            });
        }
    }
}

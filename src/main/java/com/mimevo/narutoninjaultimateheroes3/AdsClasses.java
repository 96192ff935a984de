/*
 * Holds ad unit IDs, the download URL and static ad helpers that both activities share. One AdMob
 * interstitial lives in a static field; init creates it, and the shared listener reloads it after
 * each close. InterstitialAds cycles through AdMob, AppLovin and StartApp using a counter stored
 * in SharedPreferences, so the rotation carries on across screens and launches. loadLoopNative
 * fills numbered native ad frames in a chain, with each load starting after the previous one ends.
 */
package com.mimevo.narutoninjaultimateheroes3;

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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class AdsClasses {
    public static final int DEBUG_MODE = 0;
    public static final int ADS_ON = 1;
    public static final int AD_SHOW_PER_CLICKS = 300;
    /**
     * Height in dp of each native express ad, which is shown at full width.
     */
    public static final int AD_SIZE = 250;

    public static final String ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    public static final String ADMOB_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
    public static final String STARTAPP_ID = "YOUR_STARTAPP_APP_ID";
    public static final String ADMOB_NATIVE = "YOUR_ADMOB_NATIVE_UNIT_ID";
    /**
     * Extension of the file that ActivityMain writes; getFileGame must also recognise it, and it
     * does recognise iso.
     */
    public static final String File_Extention = "iso";
    public static String FILE_LOCATION = "https://firebasestorage.googleapis.com/v0/b/example-project.appspot.com/o/Naruto%20-%20Ultimate%20Ninja%20Heroes.iso?alt=media&token=YOUR_DOWNLOAD_TOKEN" ;

    /**
     * Used by the single interstitial instance; reloading on close keeps an ad ready for the next
     * AdMob turn.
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

    public static AdRequest adsRequest() {
        return new AdRequest.Builder()
                .build();
    }

    /**
     * Replaced by each init call, so it belongs to the last activity that called init; it is null
     * until the first call.
     */
    private static InterstitialAd interstitialAd;

    public static void init(Context activity) {
        initAds(activity);
    }

    public static void initAds(Context activity) {
        initAdmob(activity);
    }

    private static void initAdmob(Context activity) {
        // A new interstitial is created for the given context and starts loading at once, because
        // isLoaded stays false until the load finishes.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(ADMOB_INTERSTITIAL);
        interstitialAd.setAdListener(adListener);
        interstitialAd.loadAd(adsRequest());
    }

    // Rotates between AdMob, AppLovin and StartApp on each call
    public static void InterstitialAds(Context ctx) {

        // The stored counter picks the network: 1 is AdMob, 2 is AppLovin and 3 is StartApp, with
        // 1 as the default on first use. Each branch stores the next value before showing, and any
        // other stored value shows nothing.
        int is_ads = getIsAd(ctx);
        if (is_ads == 1) {
            setIsAd(ctx, 2);
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                // When AdMob has no ad ready, a load starts and the method calls itself. The
                // counter now reads 2, so AppLovin is tried instead and the turn is not lost.
                interstitialAd.loadAd(adsRequest());
                InterstitialAds(ctx);
            }

        } else if (is_ads == 2) {
            setIsAd(ctx, 3);
            ApplovinShowAds(ctx);
        } else if (is_ads == 3) {
            setIsAd(ctx, 1);
            StartAppSDK.init(ctx, STARTAPP_ID, true);
            StartAppAd.showAd(ctx);
        }
    }

    /**
     * Alternates AdMob and StartApp using the _noads_data counter. When AdMob is not ready it
     * falls back to InterstitialAds, which advances the other counter rather than this one.
     */
    public static void InterstitialAdsNoApplovin(Context ctx) {

        int is_ads = getNoAds(ctx);
        if (is_ads == 1) {
            setNoAds(ctx, 2);
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                interstitialAd.loadAd(adsRequest());
                InterstitialAds(ctx);
            }

        } else if (is_ads == 2) {
            setNoAds(ctx, 1);
            StartAppSDK.init(ctx, STARTAPP_ID, true);
            StartAppAd.showAd(ctx);
        }
    }

    public static void InterstitialAdsNoAdmob(Context ctx) {

        // Reads the same _noads_data counter as InterstitialAdsNoApplovin, so calls to either
        // method move one shared turn.
        int is_ads = getNoAds(ctx);
        if (is_ads == 1) {
            setNoAds(ctx, 2);
            ApplovinShowAds(ctx);
        } else if (is_ads == 2) {
            setNoAds(ctx, 1);
            StartAppSDK.init(ctx, STARTAPP_ID, true);
            StartAppAd.showAd(ctx);
        }
    }

    public static void ApplovinInisialize(Context context) {
        AppLovinSdk.initializeSdk(context);
    }

    public static void ApplovinShowAds(Context context) {
        // When AppLovin has no ad ready, InterstitialAds is called. Coming from the main rotation
        // the counter is then 3, so StartApp shows instead.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(context)) {
            AppLovinInterstitialAd.show(context);
        } else {
            InterstitialAds(context);
        }


    }

    public static void setIsAd(Context ctx, int val) {
        try {
            SharedPreferences preferences = ctx.getSharedPreferences("_ads_data",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("_ads_data_val", val);
            // commit writes synchronously, so the next getIsAd sees the new turn; any exception is
            // swallowed.
            editor.commit();
        } catch (Exception e) {

        }
    }

    public static int getIsAd(Context ctx) {
        SharedPreferences preferences = ctx
                .getSharedPreferences("_ads_data", Context.MODE_PRIVATE);
        return preferences.getInt("_ads_data_val", 1);
    }

    public static void setNoAds(Context ctx, int val) {
        try {
            SharedPreferences preferences = ctx.getSharedPreferences(
                    "_noads_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("_noads_data_val", val);
            editor.commit();
        } catch (Exception e) {

        }
    }

    public static int getNoAds(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences(
                "_noads_data", Context.MODE_PRIVATE);
        return preferences.getInt("_noads_data_val", 1);
    }

    // Loads native ads into ads_native_<current>..ads_native_<totalAds>, one after another
    public static void loadLoopNative(final int current, final int totalAds, final Activity act)
    {
        // Recurses through the listener. A slot becomes visible only after its ad loads, and the
        // next slot starts loading once that load succeeds or fails. The chain stops when current
        // exceeds totalAds; for (0,1) it fills ads_native_0 and then ads_native_1.
        if(current<=totalAds)
        {
            // Each call makes a fresh array that holds only index current; the listener closure
            // keeps the reference it needs.
            final FrameLayout frameLayouts[] = new FrameLayout[totalAds+1];
            // The frame id is built by name at run time, so the layout must define ads_native_0
            // through ads_native_totalAds.
            frameLayouts[current] = (FrameLayout) act.findViewById(act.getResources().getIdentifier("ads_native_"+current, "id",act.getPackageName()));
            frameLayouts[current].setVisibility(View.GONE);
            AdRequest adRequest = adsRequest();
            NativeExpressAdView nativeAdView = new NativeExpressAdView(act.getApplication());
            nativeAdView.setAdSize(new AdSize(AdSize.FULL_WIDTH, AD_SIZE));
            nativeAdView.setAdUnitId(ADMOB_NATIVE);
            frameLayouts[current].addView(nativeAdView);
            nativeAdView.loadAd(adRequest);
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    loadLoopNative(current+1,totalAds,act);
                }
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    frameLayouts[current].setVisibility(View.VISIBLE);
                    loadLoopNative(current+1,totalAds,act);
                }
            });
        }
    }

}

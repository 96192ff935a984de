/*
 * Robolectric tests of the mimevo AdsClasses. They cover the interstitial rotation across AdMob,
 * AppLovin and StartApp with its stored index, the two helpers that leave one network out and
 * alternate it with StartApp, and the native ad slots on ActivityMain. Counts come from
 * Phone.adsShown. Idling the main looper is the step after which AdMob has an interstitial to
 * show.
 */
package com.mimevo.narutoninjaultimateheroes3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.NativeExpressAdView;
import com.renvadex.insurance.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsClassesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void interstitialsRotateAdmobApplovinStartAppAndFallThroughWhenOneHasNothingLoaded() {
        AdsClasses.init(context);

        // Right after init, neither AdMob nor AppLovin has an ad ready, so the call falls through
        // to StartApp and stores index 1.
        AdsClasses.InterstitialAds(context);
        assertArrayEquals(new int[]{0, 0, 1}, Phone.adsShown());
        assertEquals(1, AdsClasses.getIsAd(context));
        // Once AppLovin is initialized, index 1 still finds AdMob empty and falls through to
        // AppLovin, storing 3.
        AdsClasses.ApplovinInisialize(context);
        AdsClasses.InterstitialAds(context);
        assertArrayEquals(new int[]{0, 1, 1}, Phone.adsShown());
        assertEquals(3, AdsClasses.getIsAd(context));
        // Index 3 picks StartApp and sets the index back to 1; its count is checked together with
        // the next call.
        AdsClasses.InterstitialAds(context);
        assertEquals(1, AdsClasses.getIsAd(context));
        // After the looper runs, AdMob has an ad, so index 1 shows it and stores 2; from {0, 1, 1}
        // the last two calls add one StartApp and one AdMob, giving {1, 1, 2}.
        shadowOf(Looper.getMainLooper()).idle();
        AdsClasses.InterstitialAds(context);
        assertArrayEquals(new int[]{1, 1, 2}, Phone.adsShown());
        assertEquals(2, AdsClasses.getIsAd(context));
    }

    @Test
    public void noApplovinAndNoAdmobAlternateWithStartApp() {
        AdsClasses.init(context);
        AdsClasses.ApplovinInisialize(context);
        shadowOf(Looper.getMainLooper()).idle();

        // getNoAds flips between 1 and 2 on each call, 1→2→1→2→1 over these four calls: NoApplovin
        // shows AdMob or StartApp and NoAdmob shows AppLovin or StartApp, adding one of each pair.
        AdsClasses.InterstitialAdsNoApplovin(context);
        assertEquals(2, AdsClasses.getNoAds(context));
        AdsClasses.InterstitialAdsNoApplovin(context);
        assertArrayEquals(new int[]{1, 0, 1}, Phone.adsShown());
        AdsClasses.InterstitialAdsNoAdmob(context);
        AdsClasses.InterstitialAdsNoAdmob(context);
        assertArrayEquals(new int[]{1, 1, 2}, Phone.adsShown());
        assertEquals(1, AdsClasses.getNoAds(context));
    }

    @Test
    public void nativeSlotsFillOneAfterAnotherAndShowOnceLoaded() {
        // Only create() runs, so before the looper idles the first native slot is GONE and the
        // second holds no ad view.
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).create().get();
        FrameLayout first = (FrameLayout) activity.findViewById(R.id.ads_native_0);
        FrameLayout second = (FrameLayout) activity.findViewById(R.id.ads_native_1);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(0, second.getChildCount());

        // Running the looper loads the ads, after which both slots must be visible, each holding
        // an ad view whose text reads Ad.
        shadowOf(Looper.getMainLooper()).idle();

        for (FrameLayout slot : new FrameLayout[]{first, second}) {
            assertEquals(View.VISIBLE, slot.getVisibility());
            assertEquals("Ad", ((NativeExpressAdView) slot.getChildAt(0)).getText().toString());
        }
    }
}

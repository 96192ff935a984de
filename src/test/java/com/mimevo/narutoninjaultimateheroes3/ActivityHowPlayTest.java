/*
 * Robolectric test of the how-to-play screen in the mimevo package: one tap on its button must
 * start ActivityMain, show a single interstitial, leave the ad rotation at a known index and
 * finish the screen.
 */
package com.mimevo.narutoninjaultimateheroes3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.renvadex.insurance.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityHowPlayTest {

    @Test
    public void buttonOpensTheDownloadScreenWithAnInterstitialAndFinishes() {
        ActivityHowPlay activity = Robolectric.buildActivity(ActivityHowPlay.class).setup().get();

        activity.findViewById(R.id.btn_start_game).performClick();

        assertEquals(ActivityMain.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // adsShown counts logged AdMob, AppLovin and StartApp interstitials in that order, so {1,
        // 0, 0} means exactly one AdMob interstitial was shown.
        assertArrayEquals(new int[]{1, 0, 0}, Phone.adsShown());
        // 2 is the rotation index that AdsClassesTest sees stored after an AdMob interstitial, so
        // the next interstitial call tries AppLovin first.
        assertEquals(2, AdsClasses.getIsAd(activity));
        assertTrue(activity.isFinishing());
    }
}

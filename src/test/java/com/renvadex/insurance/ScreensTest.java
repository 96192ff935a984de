/*
 * Robolectric tests of renvadex navigation: the start screen's button opens ActivityHowPlay, and
 * the how-to-play button opens MainActivity, shows one AdMob interstitial and finishes.
 */
package com.renvadex.insurance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void startScreenButtonOpensHowToPlay() {
        ActivityStart activity = Robolectric.buildActivity(ActivityStart.class).setup().get();

        activity.findViewById(R.id.btn_start).performClick();

        assertEquals(ActivityHowPlay.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void howToPlayButtonOpensTheGameScreenWithTheAdmobInterstitialAndFinishes() {
        ActivityHowPlay activity = Robolectric.buildActivity(ActivityHowPlay.class).setup().get();

        activity.findViewById(R.id.btn_start_game).performClick();

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // {1, 0, 0} is one AdMob interstitial and none from AppLovin or StartApp, shown without
        // first idling the looper.
        assertArrayEquals(new int[]{1, 0, 0}, Phone.adsShown());
        assertTrue(activity.isFinishing());
    }
}

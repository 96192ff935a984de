/*
 * Robolectric tests of the renvadex splash screen. With storage granted, it extracts the obb under
 * data/ in the files folder, and at seven seconds it shows an AdMob interstitial and opens
 * ActivityStart. If extraction is still running at that point, it waits for it to finish. When a
 * storage rationale is due, it still moves on.
 */
package com.renvadex.insurance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void extractsTheObbThenAfterSevenSecondsShowsTheAdAndOpensTheStartScreen() throws Exception {
        Phone.grantStorage();
        Phone.zip(new File(Phone.obbFolder(), "main.1.com.renvadex.insurance.obb"), "game.cso", new byte[]{1, 2, 3});
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Extraction runs off the main thread, so the test waits for all 3 bytes of game.cso
        // before moving the clock.
        Phone.waitUntilWritten(new File(splash.getFilesDir(), "data/game.cso"), 3);

        // At 6.9 s nothing may have started; the last 100 ms reach 7 s, when the ad and the start
        // screen must follow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertArrayEquals(new int[]{1, 0, 0}, Phone.adsShown());
        assertEquals(ActivityStart.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aGameStillBeingExtractedAfterSevenSecondsIsWaitedFor() throws Exception {
        Phone.grantStorage();
        byte[] iso = Phone.largeGame();
        Phone.zip(new File(Phone.obbFolder(), "main.1.com.renvadex.insurance.obb"), "game.iso", iso);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // At 7 s the 20 MB extraction is still running, so the splash must hold. The loop
        // alternates real sleeps, which give the extraction thread time, with 100 ms of looper
        // time until an activity is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        for (int i = 0; i < 500 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // By the time the start screen is queued, all of game.iso must be written.
        assertEquals(iso.length, new File(splash.getFilesDir(), "data/game.iso").length());
        assertEquals(ActivityStart.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onceARationaleIsDueTheSplashStillMovesOn() {
        // No grant is given here and a rationale is due; after seven seconds of looper time the
        // splash must open ActivityStart anyway.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(ActivityStart.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

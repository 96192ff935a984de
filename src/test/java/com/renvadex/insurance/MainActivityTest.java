/*
 * Robolectric tests of the renvadex MainActivity. The bundled game is copied under data/ in the
 * files folder on the first tap and opened in the emulator on the second. An obb zip is extracted
 * to data/game.iso once storage is granted. A damaged obb is reported in a toast, and with no obb
 * at all the start button is left usable.
 */
package com.renvadex.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstTapCopiesTheGameAssetAndTheNextLaunchesTheEmulatorOnIt() {
        Phone.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Files go under data/ in the files folder here, not straight into it as in the mimevo
        // package.
        File game = new File(activity.getFilesDir(), "data/game.cso");

        activity.findViewById(R.id.start).performClick();
        assertTrue(game.isFile());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.start).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        Phone.assertPlays(game, started);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void grantedStoragePermissionExtractsTheObbAndLaunchesTheGame() throws Exception {
        byte[] iso = Phone.largeGame();
        // A 20 MB entry keeps extraction running in the background, so the launch is polled for.
        Phone.zip(new File(Phone.obbFolder(), "main.1.com.renvadex.insurance.obb"), "game.iso", iso);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.grantStorageRequest(activity);

        File game = new File(activity.getFilesDir(), "data/game.iso");
        Intent started = Phone.idleUntilStarted(activity);
        assertEquals(iso.length, game.length());
        Phone.assertPlays(game, started);
    }

    @Test
    public void anObbThatFailsWhileExtractingIsReportedAndTheStartButtonComesBack() throws Exception {
        File obb = new File(Phone.obbFolder(), "main.1.com.renvadex.insurance.obb");
        Phone.zip(obb, "game.iso", new byte[]{1, 2, 3});
        // Overwriting the first byte with X breaks the signature that opens a zip entry, so the
        // file exists but cannot be read as an archive.
        RandomAccessFile broken = new RandomAccessFile(obb, "rw");
        broken.write('X');
        broken.close();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.grantStorageRequest(activity);

        // The failure comes from background extraction, so the looper is run in 20 ms steps, at
        // most 500 times, until a toast has been posted.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("The game could not be unpacked", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.start).isClickable());
        // No emulator launch may follow a failed extraction.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withNoObbAGrantLeavesTheStartButtonForTheBundledGame() {
        // With no obb and no prior grant, the activity opens a storage request; granting it with
        // nothing to extract must leave the start button clickable for the bundled game.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.grantStorageRequest(activity);

        assertTrue(activity.findViewById(R.id.start).isClickable());
    }
}

/*
 * Robolectric tests of MainActivity in the mimevo package. A bundled game.cso is copied into the
 * files folder on the first tap and opened in the emulator activity on the second. An obb zip in
 * the obb folder must be unzipped into the files folder once the activity's storage request is
 * granted, even when a rationale is due. An obb that is not a zip must produce a toast and bring
 * the start button back.
 */
package com.mimevo.narutoninjaultimateheroes3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renvadex.insurance.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstTapCopiesTheGameAssetAndTheNextLaunchesTheEmulatorOnIt() {
        // Storage is granted before the activity is created here, whereas the obb tests grant it
        // by answering the activity's own request.
        Phone.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The banner counts as loaded only after the looper has run; its text then reads Ad.
        assertEquals("Ad", ((TextView) activity.findViewById(R.id.adView)).getText().toString());
        File game = new File(activity.getFilesDir(), "game.cso");

        activity.findViewById(R.id.start).performClick();
        // The first tap only copies the asset and starts nothing; the launch is left to the second
        // tap.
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
        // The obb is named main.1.<package>.obb. Its 20 MB entry keeps extraction busy for a
        // while, so the launch is polled for instead of checked right away.
        Phone.zip(new File(Phone.obbFolder(), "main.1.com.renvadex.insurance.obb"), "game.iso", iso);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The request code is read from the permission request the activity opened, and the grant
        // is fed back as the user's answer, which is what starts extraction.
        Phone.grantStorageRequest(activity);

        File game = new File(activity.getFilesDir(), "game.iso");
        Intent started = Phone.idleUntilStarted(activity);
        // The whole entry must be on disk by the time the emulator intent appears.
        assertEquals(iso.length, game.length());
        Phone.assertPlays(game, started);
    }

    @Test
    public void onceARationaleIsDueTheOtherRequestsGrantExtractsTheObb() throws Exception {
        Phone.zip(new File(Phone.obbFolder(), "main.1.com.renvadex.insurance.obb"), "game.iso", new byte[]{1, 2, 3});
        // Even with a rationale due, the activity must still have a request open, and granting it
        // extracts the obb as before.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.grantStorageRequest(activity);

        Phone.assertPlays(new File(activity.getFilesDir(), "game.iso"), Phone.idleUntilStarted(activity));
    }

    @Test
    public void anObbThatIsNoArchiveIsReportedAndTheStartButtonComesBack() throws Exception {
        // Three raw bytes are no zip archive, so extraction must fail.
        Files.write(new File(Phone.obbFolder(), "main.1.com.renvadex.insurance.obb").toPath(), new byte[]{1, 2, 3});
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.grantStorageRequest(activity);

        // The failure is reported in a toast, and the start button is made clickable again so the
        // user can try again.
        assertEquals("The game could not be unpacked", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.start).isClickable());
    }
}

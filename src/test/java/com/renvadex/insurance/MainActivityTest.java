package com.renvadex.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstTapCopiesTheGameAssetAndTheNextLaunchesTheEmulatorOnIt() {
        Phone.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        Phone.zip(new File(Phone.obbFolder(), "main.1.com.renvadex.insurance.obb"), "game.iso", iso);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        shadowOf(activity).clearNextStartedActivities();

        Phone.grantStorage();
        activity.onRequestPermissionsResult(request,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});

        File game = new File(activity.getFilesDir(), "data/game.iso");
        Intent started = Phone.idleUntilStarted(activity);
        assertEquals(iso.length, game.length());
        Phone.assertPlays(game, started);
    }
}

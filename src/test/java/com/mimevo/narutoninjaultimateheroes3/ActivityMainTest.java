/*
 * Robolectric tests of the mimevo download screen against a real HTTP server on 127.0.0.1. A
 * successful download must land the served bytes unchanged in the obb folder and enable playing
 * the file. A path the server has no handler for must end in a failure message, with the download
 * button back and the play layout hidden.
 */
package com.mimevo.narutoninjaultimateheroes3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.renvadex.insurance.Phone;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {

    @Test
    public void downloadsTheIsoIntoTheObbFolderThenShowsTheExtractionAndPlaysIt() throws Exception {
        byte[] iso = {4, 5, 6, 7};
        HttpServer server = Phone.serve("game.iso", iso);
        // FILE_LOCATION is a static field, so each test points it at its own server before the
        // activity is built.
        AdsClasses.FILE_LOCATION = Phone.address(server, "game.iso");
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        activity.findViewById(R.id.download_file).performClick();
        File game = new File(Phone.obbFolder(), "game.iso");
        // The file length is polled because the activity can move on as soon as its background
        // task ends, before every byte is on disk.
        Phone.waitUntilWritten(game, iso.length);
        Phone.idleUntilShown(activity.findViewById(R.id.layout_play));
        server.stop(0);

        assertArrayEquals(iso, Files.readAllBytes(game.toPath()));
        // The game is stored as downloaded, not unzipped, yet the status still ends on the
        // extraction line at 100%, and a 4-byte file reads as 0 MB.
        assertEquals("Extraction Progress: 100%", ((TextView) activity.findViewById(R.id.txtx_download_status)).getText().toString());
        assertEquals("Size 0 MB", ((TextView) activity.findViewById(R.id.size)).getText().toString());
        activity.findViewById(R.id.btn_start_game).performClick();
        Intent started = Phone.idleUntilStarted(activity);
        Phone.assertPlays(game, started);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadIsShownAndCanBeTriedAgain() throws Exception {
        HttpServer server = Phone.serve("game.iso", new byte[]{1, 2, 3});
        AdsClasses.FILE_LOCATION = Phone.address(server, "missing");
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        activity.findViewById(R.id.download_file).performClick();
        // After a failed attempt the download button is the view that shows again, so waiting for
        // it marks the end of the attempt.
        Phone.idleUntilShown(activity.findViewById(R.id.download_file));
        server.stop(0);

        assertEquals("Download failed", ((TextView) activity.findViewById(R.id.txtx_download_status)).getText().toString());
        assertFalse(activity.findViewById(R.id.layout_play).isShown());
    }
}

/*
 * Robolectric tests of the renvadex download screen. A zip served over local HTTP must be
 * downloaded into the obb folder and unzipped there, with the zip removed and play enabled. A path
 * the server has no handler for must end in Download failed, with the download button shown again
 * and play still hidden.
 */
package com.renvadex.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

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
    public void downloadsAndUnzipsTheGameIntoTheObbFolderThenPlaysIt() throws Exception {
        File obb = Phone.obbFolder();
        // The archive is built beside the obb folder, not inside it, so the only files in the obb
        // folder are the ones the app writes.
        File served = new File(obb.getParentFile(), "served.zip");
        byte[] iso = Phone.largeGame();
        Phone.zip(served, "game.iso", iso);
        // The built zip is served as game.zip; afterwards the test checks that no game.zip is left
        // in the obb folder.
        HttpServer server = Phone.serve("game.zip", Files.readAllBytes(served.toPath()));
        AdsClasses.FILE_LOCATION = Phone.address(server, "game.zip");
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // The play layout stays hidden until a download succeeds.
        assertFalse(activity.findViewById(R.id.layout_play).isShown());

        activity.findViewById(R.id.download_file).performClick();
        Phone.idleUntilShown(activity.findViewById(R.id.layout_play));
        server.stop(0);

        File game = new File(obb, "game.iso");
        assertEquals(iso.length, game.length());
        // Only the unzipped game.iso may remain; the downloaded archive must be gone.
        assertFalse(new File(obb, "game.zip").exists());
        // Unlike the mimevo screen, this one ends on the download line at 100%.
        assertEquals("Download Progress: 100%", ((TextView) activity.findViewById(R.id.txtx_download_status)).getText().toString());
        // Random bytes barely compress, so both game and zip are close to 20,000,000 bytes, and
        // 20,000,000 / 1,048,576 ≈ 19.07 reads as 19 MB.
        assertEquals("Size 19 MB", ((TextView) activity.findViewById(R.id.size)).getText().toString());
        activity.findViewById(R.id.btn_start_game).performClick();
        Intent started = Phone.idleUntilStarted(activity);
        Phone.assertPlays(game, started);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedDownloadIsShownAndCanBeTriedAgain() throws Exception {
        HttpServer server = Phone.serve("game.zip", new byte[]{1, 2, 3});
        AdsClasses.FILE_LOCATION = Phone.address(server, "missing");
        ActivityMain activity = Robolectric.buildActivity(ActivityMain.class).setup().get();

        activity.findViewById(R.id.download_file).performClick();
        // After a failure the download button shows again, so waiting for it ends the attempt.
        Phone.idleUntilShown(activity.findViewById(R.id.download_file));
        server.stop(0);

        assertEquals("Download failed", ((TextView) activity.findViewById(R.id.txtx_download_status)).getText().toString());
        assertFalse(activity.findViewById(R.id.layout_play).isShown());
    }
}

package com.renvadex.insurance;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the tests need of a phone: the storage permission, the obb folder that a device has, an
 * archive holding a game, the interstitials shown so far, and the main looper run while the app's
 * background threads work.
 */
public final class Phone {

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static File obbFolder() {
        File obb = new File(Environment.getExternalStorageDirectory(),
                "Android/obb/" + RuntimeEnvironment.getApplication().getPackageName());
        obb.mkdirs();
        return obb;
    }

    public static void zip(File archive, String entryName, byte[] content) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
        out.putNextEntry(new ZipEntry(entryName));
        out.write(content);
        out.close();
    }

    /** How many AdMob, AppLovin and StartApp interstitials the ad stand-ins have shown. */
    public static int[] adsShown() {
        return new int[]{ShadowLog.getLogsForTag("InterstitialAd").size(),
                ShadowLog.getLogsForTag("AppLovinInterstitialAd").size(),
                ShadowLog.getLogsForTag("StartAppAd").size()};
    }

    /** Runs the main looper until the activity has started another one, and returns its intent. */
    public static Intent idleUntilStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(20);
        }
        fail("no activity started");
        return null;
    }

    /**
     * Waits, with the main looper still, until the file holds the given number of bytes: the app
     * goes on to the file as soon as its background task ends, and that may come first.
     */
    public static void waitUntilWritten(File file, long length) throws InterruptedException {
        for (int i = 0; i < 500 && file.length() != length; i++) {
            Thread.sleep(20);
        }
        if (file.length() != length) {
            fail(file.getName() + " not written");
        }
    }
}

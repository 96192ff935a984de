package com.renvadex.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.ppsspp.ppsspp.PpssppActivity;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * What the tests need of a phone: the storage permission, the obb folder that a device has, an
 * archive holding a game, a download server on this machine, the interstitials shown so far, and
 * the main looper run while the app's background threads work.
 */
public final class Phone {

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Grants the storage request that the activity has open, as the user does in its dialog. */
    public static void grantStorageRequest(Activity activity) {
        int request = shadowOf(activity).getNextStartedActivityForResult().requestCode;
        shadowOf(activity).clearNextStartedActivities();
        grantStorage();
        activity.onRequestPermissionsResult(request,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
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

    /** 20 MB of random bytes: zip4j takes a while to extract them, as it does a real game. */
    public static byte[] largeGame() {
        byte[] game = new byte[20000000];
        new Random().nextBytes(game);
        return game;
    }

    /** How many AdMob, AppLovin and StartApp interstitials the ad stand-ins have shown. */
    public static int[] adsShown() {
        return new int[]{ShadowLog.getLogsForTag("InterstitialAd").size(),
                ShadowLog.getLogsForTag("AppLovinInterstitialAd").size(),
                ShadowLog.getLogsForTag("StartAppAd").size()};
    }

    /**
     * Serves the bytes on 127.0.0.1 at the returned address, with their length, until stopped. The
     * app opens two connections to it, one for the length and one for the bytes, so each gets a thread.
     */
    public static HttpServer serve(final String name, final byte[] body) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/" + name, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    public static String address(HttpServer server, String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** Runs the main looper a second at a time until the view shows. */
    public static void idleUntilShown(View view) throws InterruptedException {
        for (int i = 0; i < 500 && !view.isShown(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        if (!view.isShown()) {
            fail("view not shown");
        }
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

    /** Checks that the intent starts the emulator's activity with ACTION_VIEW on the game file. */
    public static void assertPlays(File game, Intent started) {
        assertEquals(PpssppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.fromFile(game), started.getData());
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

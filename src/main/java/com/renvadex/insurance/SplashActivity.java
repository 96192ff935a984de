package com.renvadex.insurance;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.renvadex.insurance.util.AsyncTaskExecutor;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * Splash screen. It extracts the obb archive when no game file is present, then after Durasi
 * milliseconds shows an AdMob interstitial or moves straight to ActivityStart.
 */
public class SplashActivity extends Activity {
    /**
     * Delay in milliseconds before showInterstitial runs; 7000 is seven seconds.
     */
    private static int Durasi = 7000;
    String hashKey;
    private InterstitialAd mInterstitialAd;
    private ProgressDialog pd;
    private Boolean showProgress = false;
    private ProgressMonitor unzipMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        cekpermisi();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        // Turns off StartApp's own splash, so only this screen is shown at start.
        StartAppAd.disableSplash();
        mInterstitialAd = new InterstitialAd(this);
        // Set the ad unit ID for the interstitial ad you want to load.
        mInterstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        // pd is still null here. requestInterstitial only touches it while showProgress is true,
        // and showProgress starts false.
        requestInterstitial();
        pd = new ProgressDialog(this);


    }

    private void requestInterstitial() {

        if (showProgress) {
            pd.setCancelable(false);
            pd.show();
        }

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override public void onAdLoaded() {
                if (showProgress)
                    pd.dismiss();
            }
            // A failed load needs no handling here, because showInterstitial later finds the ad
            // not loaded and navigates directly.
            @Override public void onAdFailedToLoad(int errorCode) {
            }
            // Navigation after a shown ad happens here, once the user closes it.
            @Override public void onAdClosed() {
                Intent i = new Intent(SplashActivity.this, ActivityStart.class);
                startActivity(i);
                finish();
            }
        });
    }

    private void showInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            showProgress = false;
            mInterstitialAd.show();
        } else {
            showProgress = false;
            Intent i = new Intent(SplashActivity.this, ActivityStart.class);
            startActivity(i);
            StartAppAd.showAd(this);
            finish();
        }
    }


    private void extracting() {

        // Looks in the app's own obb folder on external storage. Only the first .obb file is
        // extracted.
        File dirFileObb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName());


        if (dirFileObb.exists() && dirFileObb.list().length > 0) {
            String filename;
            for (File file : dirFileObb.listFiles()) {
                filename = file.getAbsolutePath();

                if (filename.endsWith(".obb")) {
                    this.unzip(filename);
                    break;
                }
            }
        }

    }

    /**
     * Runs the same extraction as in MainActivity. zip4j works in its own thread after extractAll
     * returns, and every entry is checked against files/data first, so one entry outside it
     * rejects the archive. The progress callbacks here do nothing; extractAndStartTimer watches
     * unzipMonitor.
     */
    private void unzip(String filename) {
        try {
            ZipFile zipFile = new ZipFile(filename);
            zipFile.setRunInThread(true);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(hashKey);
            }
            File destDir = new File(getFilesDir(), "data");
            if (!entriesWithin(zipFile, destDir)) {
                throw new IOException("Archive entry outside of " + destDir.getAbsolutePath());
            }
            zipFile.extractAll(destDir.getAbsolutePath());
            unzipMonitor = zipFile.getProgressMonitor();
            AsyncTaskExecutor.executeConcurrently(
                    new AsyncTask<ProgressMonitor, Integer, Boolean>() {
                        private boolean running = true;

                        @Override
                        protected Boolean doInBackground(ProgressMonitor... progressMonitors) {
                            // Reads the monitor only once: READY yields true, while BUSY, any
                            // other state or an exception yields false.
                            ProgressMonitor progressMonitor = progressMonitors[0];

                            if (running) {
                                try {

                                    switch (progressMonitor.getState()) {
                                        case ProgressMonitor.STATE_BUSY:
                                            publishProgress(progressMonitor.getPercentDone());
                                            break;

                                        case ProgressMonitor.STATE_READY:
                                            running = false;
                                            return true;
                                    }
                                    running = false;
                                    return false;
                                } catch (Exception e) {
                                    running = false;
                                    return false;
                                }
                            }
                            return true;
                        }

                        @Override
                        protected void onProgressUpdate(final Integer... values) {
                            super.onProgressUpdate(values);
                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            super.onPostExecute(aBoolean);
                        }
                    }, zipFile.getProgressMonitor());

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.unzip_failed), Toast.LENGTH_SHORT).show();
        }

    }



    /**
     * Returns true when each entry's canonical path equals files/data or starts with it plus a
     * separator. The separator keeps ".../data2" from matching ".../data".
     */
    private static boolean entriesWithin(ZipFile zipFile, File destDir) throws Exception {
        String basePath = destDir.getCanonicalPath();
        String basePrefix = basePath + File.separator;
        for (Object header : zipFile.getFileHeaders()) {
            String name = ((FileHeader) header).getFileName();
            String path = new File(destDir, name).getCanonicalPath();
            if (!path.equals(basePath) && !path.startsWith(basePrefix)) {
                return false;
            }
        }
        return true;
    }

    /**
     * extractAndStartTimer runs in every case: when the permission is already held, below API 23,
     * when a rationale is due, or right before a request with code 23.
     */
    public void cekpermisi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    extractAndStartTimer();

                } else {
                    extractAndStartTimer();
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 23);

                }
            } else {
                extractAndStartTimer();
            }
        } else {
            extractAndStartTimer();
        }
    }


    /**
     * Returns the first file in files/data whose path ends in cso, iso or elf, or null. The suffix
     * test has no dot.
     */
    private String getFileGame() {

        File dirGameFiles = new File(getFilesDir(), "data");

        if (dirGameFiles.exists()) {
            File[] temporaryPpssppFiles = dirGameFiles.listFiles();

            if (temporaryPpssppFiles.length > 0) {
                String filename;
                for (File fileTemp : temporaryPpssppFiles) {
                    filename = fileTemp.getAbsolutePath();
                    if (filename.endsWith("cso")) {
                        return filename;

                    } else if (filename.endsWith("iso")) {
                        return filename;


                    } else if (filename.endsWith("elf")) {
                        return filename;


                    }
                }

            }

        }

        return null;
    }

    /**
     * Extracts only when files/data holds no cso, iso or elf file; the ad timer starts either way.
     * When it fires while zip4j is still extracting, it waits for it, so the start screen finds the
     * whole game. Once the user has left this screen, it does nothing.
     */
    public void extractAndStartTimer() {

        if (getFileGame() == null ) {

                extracting();
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (unzipMonitor != null && unzipMonitor.getState() == ProgressMonitor.STATE_BUSY) {
                    new Handler().postDelayed(this, 100);
                } else if (!isFinishing()) {
                    showInterstitial();
                }
            }
        }, Durasi);
    }

    /**
     * Copy the assets listed under "game/game.cso" into this app's files
     * directory.
     */
    private void copyAssets() {
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("game/game.cso");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        // Each file's streams are closed separately in finally, so a failed close of one does not
        // skip the other.
        if (files != null) for (String filename : files) {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(filename);
                File outFile = new File(getFilesDir(), "data" + filename);
                out = new FileOutputStream(outFile);
                copyFile(in, out);
            } catch(IOException e) {
                Log.e("tag", "Failed to copy asset file: " + filename, e);
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        // NOOP
                    }
                }
            }
        }
    }




    /**
     * Copies in 1024-byte chunks until the end of the stream, writing only the bytes read. Closing
     * both streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }



    /**
     * Copies the first "game" asset into files/data unless a file of that name already exists.
     * Failures are rethrown unchecked.
     */
    public void GetFileGame() {
        File dir = new File(getFilesDir(), "data");
        if (!dir.exists())
            dir.mkdir();
        File gameFile = new File(getFilesDir() + "/data/" + getFileGameAsset());
        if (!gameFile.exists()) {

            try {
                // get asset file handle
                AssetManager assetManager = this.getAssets();
                InputStream in = assetManager.open("game/" + getFileGameAsset());
                // open output file handle
                FileOutputStream output = new FileOutputStream(gameFile);
                // copy the file contents a buffer at a time
                copyFile(in, output);
                // close both files
                in.close();
                output.close();

            } catch( Exception e ) {
                throw new RuntimeException( e );
            }
        }

    }

    /**
     * Returns the first entry of the "game" asset folder. The loop returns on its first pass, and
     * an empty folder or a listing failure gives null.
     */
    private String getFileGameAsset() {
        AssetManager assets = getAssets();
        try {
            String[] nameFile = assets.list("game");
            if (nameFile != null ) {

                for ( int i = 0; i < nameFile.length; i++) {

                    return nameFile[0];
                }
            }
        } catch (IOException e) {
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

}

/*
 * Serves as the launch screen for a game run by the PPSSPP emulator. Tapping start opens the
 * emulator with a game image already in internal storage or, if none is there, copies the bundled
 * asset into storage. Once write-storage permission is granted, extraction starts: the first .obb
 * in the package's external obb folder is unzipped into internal storage, a polling task drives
 * the progress bar, and success launches the emulator. The view fields are bound in init, which
 * onCreate runs before any click or permission callback can use them.
 */
package com.mimevo.narutoninjaultimateheroes3;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mimevo.narutoninjaultimateheroes3.util.AsyncTaskExecutor;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.progress.ProgressMonitor;

public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Request code used by cekpermisi and matched in onRequestPermissionsResult;
     * askForStoragePermission uses 1337 instead, so the two requests are told apart there.
     */
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 23;
    /**
     * Password handed to zip4j in unzip, and only when the archive reports that it is encrypted.
     */
    private String hashKey;
    /**
     * Built once in init and made non-cancelable, so only its buttons close it; its negative
     * button finishes the activity.
     */
    private AlertDialog.Builder warningStoragePermission;
    private ImageView startBtn;
    private ProgressBar downloading;
    private TextView downloadingText;
    private LinearLayout layoutDownload;
    public StartAppAd startAppAd;

    /**
     * Both permission requests are made before super.onCreate, and their results later reach
     * onRequestPermissionsResult, which can start extraction. The screen is kept on while this
     * screen waits or extracts, and playGame clears that flag. init runs last, after the layout is
     * inflated, because it looks up views by id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        cekpermisi();
        askForStoragePermission();
        super.onCreate(savedInstanceState);
        StartAppSDK.init(MainActivity.this, getString(R.string.startapp_id), new SDKAdPreferences().setAge(35));
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AdsClasses.init(this);
        AdsClasses.ApplovinInisialize(this);
        setContentView(R.layout.activity_main);
        NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        init();
    }

    /**
     * Binds the views the other methods share. The progress area starts hidden and the bar starts
     * at 0.
     */
    private void init() {
        startBtn = (ImageView) findViewById(R.id.start);
        startBtn.setOnClickListener(this);
        layoutDownload = (LinearLayout) findViewById(R.id.layout_download);
        layoutDownload.setVisibility(View.GONE);
        downloading = (ProgressBar) findViewById(R.id.downloading);
        downloading.setProgress(0);
        downloadingText = (TextView) findViewById(R.id.text_download);
        warningStoragePermission = new AlertDialog.Builder(this);
        warningStoragePermission.setCancelable(false);
        warningStoragePermission.setNegativeButton(getString(R.string.request_permission_storage_message),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MainActivity.this.finish();
                    }
                });
        warningStoragePermission.setMessage(getString(R.string.request_permission_storage_message));
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the start button is handled; any other id falls through to an empty default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                preparing();
                break;
            default:
        }
    }

    /**
     * If a game image is already in internal storage it launches at once. Otherwise it asks for
     * permission again and copies the bundled asset, but it does not launch; the next tap finds
     * the copied file, provided its name ends in iso, cso or elf.
     */
    private void preparing() {
        if (getFileGame() != null) {
            playGame();
        } else {
            askForStoragePermission();
            GetFileGame();
        }
    }

    /**
     * Scans internal storage for a game image and returns its absolute path, or null when the
     * folder is missing or holds no match.
     */
    private String getFileGame() {
        File tmpDir = new File(getFilesDir(), "");
        if (tmpDir.exists()) {
            for (File file : tmpDir.listFiles()) {
                // Matching looks only at the suffix, with no dot required, so any name ending in
                // iso, cso or elf counts; the first match in listFiles order wins.
                if (file.getAbsolutePath()
                        .endsWith("iso")) {
                    return file.getAbsolutePath();
                } else if (file.getAbsolutePath()
                        .endsWith("cso")) {
                    return file.getAbsolutePath();
                } else if (file.getAbsolutePath()
                        .endsWith("elf")) {
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Returns the name of the first entry in the "game" asset folder, or null when the folder is
     * empty or listing fails.
     */
    private String getFileGameAsset() {
        AssetManager am = getAssets();
        String[] files;
        try {
            files = am.list("game");
            if ((files != null) && (files.length > 0))
                for (int i = 0; i < files.length; i++) {
                    return files[i];
                }
        } catch (IOException e) {
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the first file under the "game" asset folder into internal storage under the same
     * name, a buffer at a time. An existing file is left untouched, so repeated taps do not copy it
     * again. Any I/O failure is rethrown unchecked and stops the caller.
     */
    public void GetFileGame() {
        // Copies the bundled game asset into internal storage
        final File gameFile = new File(getFilesDir() + "/" + getFileGameAsset());
        // If the file doesnt exists, create it
        if (!gameFile.exists()) {
            try {
                final InputStream inputStream = getAssets().open("game/" + getFileGameAsset());
                FileOutputStream stream = new FileOutputStream(gameFile);
                // Each pass reads up to 8192 bytes and writes only the count actually read, so the
                // last short chunk is not padded; read returns -1 at end of stream.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    stream.write(buffer, 0, read);
                }
                inputStream.close();
                stream.close();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    /**
     * Unzips the first .obb found in this package's folder under Android/obb on external storage.
     * If there is none, the start button is given back, so a tap copies the bundled game.
     */
    private void extracting() {
        layoutDownload.setVisibility(View.GONE);
        // The button shows the unzip image and is disabled, so taps cannot start a second copy or
        // extraction while this runs.
        startBtn.setImageResource(R.drawable.unzip);
        startBtn.setClickable(false);
        // The bar spins until the polling task in unzip reports its first percentage.
        downloading.setIndeterminate(true);
        File dir = new File(Environment
                .getExternalStorageDirectory(), "Android/obb/" + getPackageName());
        // list() is called only after exists() succeeds; an empty folder or one without an .obb
        // falls through to restoring the button.
        if (dir.exists() && dir.list().length > 0) {
            File[] files = dir.listFiles();
            for (File file : files) {
                if (file.getAbsolutePath()
                        .endsWith(".obb")) {
                    unzip(file.getAbsolutePath());
                    return;
                }
            }
        }
        startBtn.setImageResource(R.drawable.start);
        startBtn.setClickable(true);
    }

    /**
     * Clears the keep-screen-on flag set in onCreate, then hands over to the emulator.
     */
    private void playGame() {
        AdsClasses.InterstitialAds(MainActivity.this);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        try {
            // The emulator activity is looked up by class name at run time, and the game file's
            // URI is the intent data. finish removes this screen, so Back does not return here. If
            // the class is absent, only the stack trace is logged and this screen stays open.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(getFileGame())), this, Class.forName("org.ppsspp.ppsspp.PpssppActivity")));
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkStoragePermission() {
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                granted = false;
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    warningStoragePermission.setPositiveButton(getString(R.string.request_permission_storage_message),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    MainActivity.this.requestPermissions(new String[]{
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1337);
                                }
                            });
                    warningStoragePermission.show();
                } else {
                    warningStoragePermission.setPositiveButton(getString(R.string.request_permission_storage_message),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    MainActivity.this.requestPermissions(new String[]{
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            1337);
                                }
                            });
                    warningStoragePermission.show();
                }
            }
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Extraction starts once either request is granted. The code 1337 request that onCreate
        // makes right after code 23 is cancelled and comes back empty, so only a grant counts there.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_PERMISSION:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    extracting();
                } else {
                    Toast.makeText(this, getString(R.string.permission_storage_denied), Toast.LENGTH_SHORT).show();
                }
                break;
            case 1337:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    extracting();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Extracts the archive at path into internal storage and polls zip4j's progress on a
     * background task until it ends, then launches or reports failure.
     */
    private void unzip(String path) {
        try {
            final ZipFile zipFile = new ZipFile(path);
            // With run-in-thread set, extractAll returns at once while zip4j works on its own
            // thread, so progress and the outcome can only be read from the ProgressMonitor.
            zipFile.setRunInThread(true);
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(hashKey);
            }
            // Everything is extracted into internal storage itself, where getFileGame looks.
            final File to = getFilesDir();
            zipFile.extractAll(to.getAbsolutePath());
            // The task receives the zip's progress monitor as its only parameter.
            AsyncTaskExecutor.executeConcurrently(new AsyncTask<ProgressMonitor, Integer, Boolean>() {
                private boolean running = true;

                @Override
                protected Boolean doInBackground(ProgressMonitor... params) {
                    ProgressMonitor monitor = params[0];
                    boolean result = true;
                    // Polls every 100 ms. The ready state ends the loop with success unless the
                    // result is RESULT_ERROR. The busy state publishes the percentage and
                    // continues. Any other state, or an exception such as an interrupted sleep,
                    // ends it with false.
                    while (running) {
                        try {
                            switch (monitor.getState()) {
                                case ProgressMonitor.STATE_READY:
                                    running = false;
                                    return monitor.getResult() != ProgressMonitor.RESULT_ERROR;
                                case ProgressMonitor.STATE_BUSY:
                                    publishProgress(monitor.getPercentDone());
                                    Thread.sleep(100);
                                    continue;
                                default:
                                    break;
                            }
                            running = false;
                            result = false;
                        } catch (Exception e) {
                            running = false;
                            result = false;
                        }
                    }
                    return result;
                }

                @Override
                protected void onProgressUpdate(Integer... values) {
                    super.onProgressUpdate(values);
                    final int percent = values[0];
                    // At 100 or above the bar spins again while zip4j finishes. Below that, for
                    // example at 42, the bar is set to 42 and the label reads "42%".
                    if (percent >= 100) {
                        downloading.setIndeterminate(true);
                    } else {
                        downloading.setIndeterminate(false);
                        downloading.setProgress(percent);
                        MainActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                downloadingText.setText(String.format(
                                        Locale.ENGLISH, "%d%%", percent));
                            }
                        });
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // The bar spins and the button shows the unzip image before the first poll.
                    downloading.setIndeterminate(true);
                    startBtn.setImageResource(R.drawable.unzip);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // false restores the start button through unzipFailed; true launches the
                    // emulator.
                    if (!aBoolean) {
                        unzipFailed();
                    } else if (MainActivity.this.getApplicationContext() != null) {
                        playGame();
                    }
                }
            }, zipFile.getProgressMonitor());
        } catch (Exception exce) {
            // Errors raised before the task starts, such as opening an unreadable archive, also
            // end in unzipFailed.
            exce.printStackTrace();
            unzipFailed();
        }
    }

    /**
     * Tells the user that the archive could not be unpacked and gives the start button back.
     */
    private void unzipFailed() {
        Toast.makeText(this, getString(R.string.unzip_failed), Toast.LENGTH_SHORT).show();
        startBtn.setImageResource(R.drawable.start);
        startBtn.setClickable(true);
    }

    /**
     * On API 23 and above, this requests write storage under code 23 only while it is not granted
     * and no rationale is due. When a rationale should be shown, it requests nothing.
     */
    public void cekpermisi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_PERMISSION);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void askForStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1337);
            }
        }
    }
}

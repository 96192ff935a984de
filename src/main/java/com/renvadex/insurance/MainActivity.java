package com.renvadex.insurance;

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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.renvadex.insurance.util.AsyncTaskExecutor;
import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

/**
 * Launcher screen for the bundled game. On a start tap it either launches the PPSSPP activity on a
 * game file already in files/data, or first copies the game asset there.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 23;
    public StartAppAd startAppAd;
    FrameLayout ad_native_0;
    private LinearLayout layoutDownload;
    private ProgressBar downloading;
    private AlertDialog.Builder warningStoragePermission;
    private TextView downloadingText;
    private ImageView startBtn;
    private String hashKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Both permission helpers run before super.onCreate, asking with request codes 23 and
        // 1337.
        cekpermisi();
        askForStoragePermission();
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, getString(R.string.startapp_id), new SDKAdPreferences().setAge(35));
        // Keeps the screen on while this screen is shown; playGame clears the flag before leaving.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        init();

        AdsClasses.init(this);
        AdsClasses.loadLoopNative(0, 0, this);
        AdsClasses.ApplovinInisialize(this);

    }

    private void init() {
        ad_native_0 = (FrameLayout) findViewById(R.id.ads_native_0);


        startBtn = (ImageView) findViewById(R.id.start);
        startBtn.setOnClickListener(this);

        layoutDownload = (LinearLayout) findViewById(R.id.layout_download);
        layoutDownload.setVisibility(View.GONE);

        downloading = (ProgressBar) findViewById(R.id.downloading);
        downloading.setProgress(0);

        downloadingText = (TextView) findViewById(R.id.text_download);


        /**
         *  take care of permission writing to storage
         */
        warningStoragePermission = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so it can only be left through its buttons, and the
        // negative one closes the activity.
        warningStoragePermission.setCancelable(false);
        warningStoragePermission.setNegativeButton(getString(R.string.request_permission_storage_message), new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                finish();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                preparing();
                break;
        }
    }

    /**
     * A game file that is already present launches at once. Otherwise the asset is copied and this
     * call ends without launching, so the next tap finds the copy.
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
     * Returns the absolute path of the first entry in files/data whose path ends in cso, iso or
     * elf. It returns null when the folder is absent or nothing matches. The suffix test has no
     * dot, so "game.xiso" also matches. Which file wins among several depends on the order
     * listFiles returns.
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


                    }
                    else if (filename.endsWith("elf")) {
                        return filename;


                    }
                }

            }

        }

        return null;
    }

    /**
     * Returns the name of the first entry under the "game" asset folder, or null when the folder
     * is empty or listing it fails.
     */
    private String getFileGameAsset() {
        AssetManager assets = getAssets();
        try {
            String[] nameFile = assets.list("game");
            if (nameFile != null) {

                for (int i = 0; i < nameFile.length; i++) {

                    // This returns on the first pass, so only nameFile[0] is ever used. An empty
                    // array skips the loop and yields null.
                    return nameFile[0];
                }
            }
        } catch (IOException e) {
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the game asset into files/data under the same name, a buffer at a time, and skips the
     * copy when that file already exists. Any failure is rethrown unchecked and ends the app.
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
                FileOutputStream output = new FileOutputStream(gameFile);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                in.close();
                output.close();

            } catch (Exception e) {
                throw new RuntimeException(e);
            }


        }

    }

    private void extracting() {

        layoutDownload.setVisibility(View.GONE);
        startBtn.setImageResource(R.drawable.unzip);
        startBtn.setClickable(false);
        downloading.setIndeterminate(true);


            // Looks in the app's own obb folder on external storage. Only the first file ending in
            // .obb is extracted; with none, the start button is given back for the bundled game.
            File dirFileObb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName());


            if (dirFileObb.exists() && dirFileObb.list().length > 0) {
                String filename;
                for (File file : dirFileObb.listFiles()) {
                    filename = file.getAbsolutePath();

                    if (filename.endsWith(".obb")) {
                        this.unzip(filename);
                        return;
                    }
                }
            }
            startBtn.setImageResource(R.drawable.start);
            startBtn.setClickable(true);

    }

    private void playGame() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // The emulator activity is resolved by class name at run time, and the game file is
            // passed as a file URI with ACTION_VIEW. If the class is absent, the failure is only
            // logged and this screen stays open.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(getFileGame())), MainActivity.this, Class.forName("org.ppsspp.ppsspp.PpssppActivity"));
            startActivity(intent);
            finish();
            AdsClasses.InterstitialAdsAdmob(this);


        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                // Should we show an explanation?
                if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    warningStoragePermission.setPositiveButton(getString(R.string.request_permission_storage_message), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1337);
                        }
                    });

                    warningStoragePermission.show();

                } else {

                    warningStoragePermission.setPositiveButton(getString(R.string.request_permission_storage_message), new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            // No explanation needed, we can request the permission.
                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1337);
                        }
                    });

                    warningStoragePermission.show();

                }

                return false;
            } else
                return true;
        } else // permission granted by default for lower API < 23
            return true;
    }

    // onRequestPermissionsResult to deal with permission request.
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 23 is the request that cekpermisi makes in onCreate. The code 1337 request made
        // right after it is cancelled and comes back empty, so for 1337 only a grant counts.
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_PERMISSION: {
                // If permission is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, yay! Do the
                    // task you need now.
                    extracting();

                } else {
                    // permission denied
                    Toast.makeText(this, getString(R.string.permission_storage_denied), Toast.LENGTH_SHORT).show();
                }

                return;
            }
            case 1337:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    extracting();
                }
        }
    }

    /**
     * Extracts the archive into files/data. With setRunInThread(true), zip4j's extractAll returns
     * at once and the work goes on in its own thread, tracked by the progress monitor.
     */
    private void unzip(String filename) {
        try {
            ZipFile zipFile = new ZipFile(filename);
            zipFile.setRunInThread(true);
            if (zipFile.isEncrypted()) {
                // The password is applied only to encrypted archives.
                zipFile.setPassword(hashKey);
            }
            File destDir = new File(getFilesDir(), "data");
            // Every entry is checked before anything is written, so a single entry that resolves
            // outside files/data rejects the whole archive.
            if (!entriesWithin(zipFile, destDir)) {
                throw new IOException("Archive entry outside of " + destDir.getAbsolutePath());
            }
            zipFile.extractAll(destDir.getAbsolutePath());
            AsyncTaskExecutor.executeConcurrently(
                    new AsyncTask<ProgressMonitor, Integer, Boolean>() {
                        private boolean running = true;

                        @Override
                        protected Boolean doInBackground(ProgressMonitor... progressMonitors) {
                            // The monitor is read until zip4j is no longer busy. BUSY publishes
                            // the percentage and reads again after a short pause, READY yields
                            // true unless zip4j ended in error, and any other state or an
                            // exception yields false.
                            ProgressMonitor progressMonitor = progressMonitors[0];

                            while (running) {
                                try {

                                    switch (progressMonitor.getState()) {
                                        case ProgressMonitor.STATE_BUSY:
                                            publishProgress(progressMonitor.getPercentDone());
                                            Thread.sleep(100);
                                            continue;

                                        case ProgressMonitor.STATE_READY:
                                            running = false;
                                            return progressMonitor.getResult() != ProgressMonitor.RESULT_ERROR;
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

                            final int percent = values[0];
                            // At 100 the bar goes back to indeterminate and the text keeps its
                            // last value.
                            if (percent >= 100) {
                                downloading.setIndeterminate(true);
                            } else {
                                downloading.setIndeterminate(false);
                                downloading.setProgress(percent);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Locale.ENGLISH keeps ASCII digits, so 42 shows as "42%".
                                        downloadingText.setText(String.format(Locale.ENGLISH, "%d%%", percent));
                                    }
                                });
                            }

                        }

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                            downloading.setIndeterminate(true);
                            startBtn.setImageResource(R.drawable.unzip);
                        }

                        @Override
                        protected void onPostExecute(Boolean aBoolean) {
                            super.onPostExecute(aBoolean);
                            if (!aBoolean) {
                                unzipFailed();
                            } else if (getApplicationContext() != null) {
                                playGame();
                            }

                        }
                    }, zipFile.getProgressMonitor());

        } catch (Exception e) {
            e.printStackTrace();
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
     * Returns true when every entry's canonical path is files/data itself or lies under it.
     * Canonical paths resolve "..", so an entry named "../x" maps outside and fails.
     */
    private static boolean entriesWithin(ZipFile zipFile, File destDir) throws Exception {
        String basePath = destDir.getCanonicalPath();
        // The trailing separator stops a sibling such as ".../data2/a" from passing a plain prefix
        // match on ".../data".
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
     * On API 23+, requests write permission with code 23 when it is missing, unless the system
     * asks for a rationale, in which case nothing is requested.
     */
    public void cekpermisi() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                } else {

                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            WRITE_EXTERNAL_STORAGE_PERMISSION);
                }
            }
        }
    }

    /**
     * On API 23+, requests write permission with code 1337 whenever it is not yet granted.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void askForStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1337);
            }
        }
    }

}

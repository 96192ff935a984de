/*
 * Downloads a game archive into this package's folder under Android/obb on external storage,
 * extracts it, and launches the disc image it finds with an activity class resolved by name at run
 * time. onCreate checks for an existing image and shows either the play layout or the download
 * bar. The download button starts DownloadFileFromURL. Its onPostExecute either unzips the archive
 * or runs a timed counter, and both routes end by showing the play layout. unzip checks entry
 * names, extracts in the background and polls progress until it is done. Interstitials from
 * AdsClasses are requested at several of these steps.
 */
package com.renvadex.insurance;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvadex.insurance.util.AsyncTaskExecutor;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.progress.ProgressMonitor;

public class ActivityMain extends AppCompatActivity {


    private static String file_url;
    FrameLayout ad_native_0;
    String dir_location;
    String file_location;
    LinearLayout admob_banner, layout_download_bar, layout_progress_download, layout_start;
    TextView txt_download_status, sizefile;
    private ProgressBar progressbar;
    private String hashKey;
    public String namefile;

    Button btn_start_download, btn_start_game;


    /**
     * Byte count the server reported, written by the download task and read on the UI thread for
     * the size label. getContentLength gives -1 when the server sends no length, and then no
     * percentage is published.
     */
    public int lenghtOfFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, AdsClasses.STARTAPP_ID, true);
        setContentView(R.layout.activity_main1);

        AdsClasses.init(this);
        AdsClasses.ApplovinInisialize(this);

        AdsClasses.loadLoopNative(0, 1, ActivityMain.this);

        // Every path in this class is built from this same obb folder. file_location is where a
        // download is written, for example .../Android/obb/<package>/game.zip with the zip
        // extension.
        dir_location = Environment.getExternalStorageDirectory()+"/Android/obb/"+ getPackageName()+"/";
        file_location=dir_location+"game."+AdsClasses.File_Extention;
        //create obb folder
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory()+"/Android/obb/"+ getPackageName());
        // mkdir makes only the last folder level and its result is not checked. A folder that
        // cannot be made surfaces later as the download task's failure path.
        if (!mediaStorageDir.exists()){
            mediaStorageDir.mkdir();
        }

        ad_native_0 = (FrameLayout) findViewById(R.id.ads_native_0);
        admob_banner = (LinearLayout) findViewById(R.id.admob_banner);
        admob_banner.setVisibility(View.GONE);
        layout_download_bar = (LinearLayout) findViewById(R.id.layout_download_bar);


        layout_progress_download = (LinearLayout) findViewById(R.id.layout_progress_download);
        layout_progress_download.setVisibility(View.GONE);
        txt_download_status = (TextView) findViewById(R.id.txtx_download_status);
        sizefile=(TextView) findViewById(R.id.size);

        progressbar = (ProgressBar) findViewById(R.id.h_progressbar);
        progressbar.setMax(100);
        layout_start =(LinearLayout)findViewById(R.id.layout_play);
        btn_start_game =(Button)findViewById(R.id.btn_start_game);

        // A disc image already in the folder means an earlier run finished, so only the play
        // layout stays visible; otherwise only the download bar stays visible.
        if(getFileGame()!=null){
            layout_download_bar.setVisibility(View.GONE);
        }else {
            layout_start.setVisibility(View.GONE);
        }
        btn_start_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playGame();
                AdsClasses.InterstitialAdsAdmob(ActivityMain.this);
            }
        });

        btn_start_download = (Button) findViewById(R.id.download_file);
        btn_start_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The download runs on a background thread. The button is hidden so it cannot
                // start a second download, and it is shown again only when the task reports
                // failure.
                new DownloadFileFromURL().execute(AdsClasses.FILE_LOCATION);
                ad_native_0.setVisibility(View.GONE);
                loadAdmobBanner(admob_banner);

                btn_start_download.setVisibility(View.GONE);
                layout_progress_download.setVisibility(View.VISIBLE);

                AdsClasses.InterstitialAds(ActivityMain.this);

            }
        });


    }
    /**
     * Builds a smart-size banner in code and adds it to the given container, which is made visible
     * first. The ad request is sent before the view is attached, and it completes asynchronously.
     */
    private void loadAdmobBanner(LinearLayout banner_0) {
        banner_0.setVisibility(View.VISIBLE);

        AdView mAdView = new AdView(ActivityMain.this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(AdsClasses.ADMOB_BANNER);

        if(mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null) {
            mAdView.loadAd(AdsClasses.adsRequest());
        }

        banner_0.addView(mAdView);
    }
    /**
     * Launches the first disc image found in the obb folder and finishes this screen. If there is
     * no image and the build uses zip archives, it extracts the first .zip found there instead,
     * and that extraction later shows the play layout again.
     */
    private void playGame(){
        // The keep-screen-on flag is dropped before leaving; clearing it is harmless if it was
        // never set.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(getFileGame()!=null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(getFileGame())), this,
                        Class.forName("org.ppsspp.ppsspp.PpssppActivity")));
                finish();
            } catch (ClassNotFoundException e) {
                // If the activity class cannot be found, the click only logs the trace and this
                // screen stays open.
                e.printStackTrace();
            }
        }else if (AdsClasses.File_Extention.equalsIgnoreCase("zip")) {
            File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName());
            if (dir.exists()) {
                if(dir.list().length>0) {
                    File arr[] = dir.listFiles();
                    for (File zipfile : arr) {
                        if(zipfile.getAbsolutePath().endsWith(".zip")) {
                            unzip(zipfile.getAbsolutePath());
                            break;
                        }
                    }
                }
            }
        }
    }
    /**
     * Moves the progress bar from x to 100 one step every 400 ms by re-posting itself on the main
     * thread. Starting from 0 it takes 100 posts, about 40 seconds, and at 100 it swaps the
     * download bar for the play layout.
     */
    public void runExtractor(final int x) {

        if(x<100){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pro=x+1;
                    progressbar.setProgress(pro);
                    runExtractor(pro);

                    txt_download_status.setText("Extraction Progress: " + pro + "%");

                }
            }, 400);
        }else{
            admob_banner.setVisibility(View.GONE);
            layout_download_bar.setVisibility(View.GONE);
            layout_start.setVisibility(View.VISIBLE);

        }
        // This check runs on every call, so the interstitial fires once, when the count reaches
        // 50, about 20 seconds after starting from 0.
        if (x == 50){
            AdsClasses.InterstitialAds(ActivityMain.this);
        }
    }

    /**
     * Converts bytes to whole megabytes. The first division is on ints and drops the leftover
     * bytes; the double division and the "0" pattern then round to a whole number. For example,
     * 5,242,880 gives 5120, then "5 MB", and an unknown length of -1 gives "0 MB".
     */
    public String size(int size) {
        double m = size/1024;

        DecimalFormat dec = new DecimalFormat("0");
        return dec.format(m / 1024).concat(" MB");
    }
    /**
     * Returns the path of the first file whose path ends in iso, cso or elf, in the order
     * listFiles gives. It returns null when the folder is missing, cannot be listed, or holds no
     * such file. The match is on the path ending only, so "demo.piso" also counts.
     */
    private String getFileGame(){
        File dir = new File(Environment.getExternalStorageDirectory()+"/Android/obb/" + getPackageName());
        if(dir.exists()){
            File arr[] = dir.listFiles();
            if (arr == null) {
                return null;
            }
            for (File file:arr){
                if(file.getAbsolutePath().endsWith("iso")) {
                    return file.getAbsolutePath();
                }else if (file.getAbsolutePath().endsWith("cso")){
                    return file.getAbsolutePath();
                }else if (file.getAbsolutePath().endsWith("elf")){
                    return file.getAbsolutePath();
                }
            }
        }
        return null;
    }
    /**
     * Checks the entry names, starts a background extraction and polls its progress monitor. When
     * polling ends, game.zip is deleted and the play layout is shown, whatever result the polling
     * returned.
     */
    private void unzip(String zipPath){
        try {
            ZipFile zipFile=new ZipFile(zipPath);
            // In thread mode, extractAll returns at once and zip4j continues on its own thread,
            // which is why completion is read from the progress monitor below.
            zipFile.setRunInThread(true);
            if(zipFile.isEncrypted()){
                zipFile.setPassword(hashKey);
            }
            File extractionPath = new File(Environment.getExternalStorageDirectory()+"/Android/obb/" + getPackageName());
            String basePath = extractionPath.getCanonicalPath();
            // Each entry name is resolved against the folder before anything is written. A name
            // such as "../x" resolves outside basePath and aborts the whole extraction through the
            // catch below. The separator suffix stops a sibling folder such as "<package>2" from
            // passing the prefix test.
            for (Object header : zipFile.getFileHeaders()) {
                String entryName = ((FileHeader) header).getFileName();
                String entryPath = new File(extractionPath, entryName).getCanonicalPath();
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Zip entry outside extraction folder: " + entryName);
                }
            }
            zipFile.extractAll(Environment.getExternalStorageDirectory()+"/Android/obb/" + getPackageName());
            AsyncTaskExecutor.executeConcurrently(new AsyncTask<ProgressMonitor, Integer, Boolean>() {
                private boolean running = true;
                @Override
                protected Boolean doInBackground(ProgressMonitor... progressMonitors) {
                    ProgressMonitor progressMonitor = progressMonitors[0];
                    boolean result = true;
                    // While the monitor is busy, the loop polls every 100 ms. The ready state ends
                    // it with true; any other state or an exception ends it with false.
                    while (running) {
                        try {
                            switch (progressMonitor.getState()) {
                                case ProgressMonitor.STATE_READY:
                                    running = false;
                                    return true;
                                case ProgressMonitor.STATE_BUSY:
                                    publishProgress(progressMonitor.getPercentDone());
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
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();

                }

                @Override
                protected void onPostExecute(Boolean sucess) {
                    super.onPostExecute(sucess);
                    // Only game.zip is deleted, the name the download writes. An archive under
                    // another name that playGame found stays on disk.
                    File zippedFile = new File(Environment.getExternalStorageDirectory()+"/Android/obb/" + getPackageName()+"/game.zip");
                    zippedFile.delete();
                    admob_banner.setVisibility(View.GONE);
                    layout_download_bar.setVisibility(View.GONE);
                    layout_start.setVisibility(View.VISIBLE);

                }
            }, zipFile.getProgressMonitor());
        } catch (Exception e) {
            e.printStackTrace();
            txt_download_status.setText("Extraction failed");
            btn_start_download.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Streams the URL passed to execute into file_location and publishes whole percentages as
     * strings. It returns the URL on success and null on any failure, and onPostExecute uses that
     * result to choose between a retry and extraction.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count=0;
            try {
                URL url = new URL(f_url[0]);
                // Two connections are made: this one is used only for the length, and openStream
                // below fetches the body.
                URLConnection conection = url.openConnection();
                conection.connect();


                // getting file length
                lenghtOfFile = conection.getContentLength();

                String fileExtenstion = MimeTypeMap.getFileExtensionFromUrl(f_url[0]);
                namefile = URLUtil.guessFileName(f_url[0], null, fileExtenstion);
                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                OutputStream output = new FileOutputStream(file_location);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    // total is a long, so total * 100 cannot overflow for large files. For
                    // example, 512 KB of a 2 MB file gives 524288 * 100 / 2097152 = 25.
                    total += count;
                    // publishing the progress, when the server gave the length....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return f_url[0];

            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A partial download is no game, so it is not kept.
                new File(file_location).delete();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            txt_download_status.setText("Download Progress: " + progress[0] + "%");
            // parseInt always succeeds here, because only integer strings are published.
            progressbar.setProgress(Integer.parseInt(progress[0]));
            sizefile.setText("Size " + size(lenghtOfFile));

        }

        @Override
        protected void onPostExecute(String file_url) {
            // Null means the download failed: the button is shown again to try once more.
            if (file_url == null) {
                txt_download_status.setText("Download failed");
                btn_start_download.setVisibility(View.VISIBLE);
                return;
            }
            // In zip builds, the first .zip in the folder is extracted, normally the file just
            // written. Other builds show the timed counter and then the play button.
            if(AdsClasses.File_Extention.equalsIgnoreCase("zip")) {
                File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + getPackageName());
                if (dir.exists()) {
                    if(dir.list().length>0) {
                        File arr[] = dir.listFiles();
                        for (File pspfile : arr) {
                            if(pspfile.getAbsolutePath().endsWith(".zip")) {
                                unzip(pspfile.getAbsolutePath());
                                break;
                            }
                        }
                    }
                }
            }else {
                txt_download_status.setText("Extraction Progress: 0%");
                runExtractor(0);
                progressbar.setProgress(0);
            }

        }
    }
}

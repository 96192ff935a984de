/*
 * Gets a game image onto external storage and launches it, with ads around each step. On create it
 * looks in the package's obb directory for an iso, cso or elf file and shows either the download
 * bar or the play layout. The download button runs DownloadFileFromURL, which streams the URL into
 * game.iso in that directory and reports percent progress. On success, runExtractor steps a
 * counter on the main thread to 100% and then reveals the play layout. The play button hands the
 * found file to an activity looked up by class name.
 */
package com.mimevo.narutoninjaultimateheroes3;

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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;

public class ActivityMain extends AppCompatActivity {
    LinearLayout admob_banner;
    LinearLayout layout_download_bar,layout_progress_download;
    TextView txt_download_status,sizefile;
    public String namefile;
    /**
     * dir_location is the obb directory path with a trailing slash. file_location is the fixed
     * game.<extension> file inside it, and every download overwrites it.
     */
    String dir_location,file_location;
    private static String file_url;
    /**
     * Content length from the server. It is written on the background thread and read by
     * onProgressUpdate to show the size, and is -1 when the server sends none.
     */
    public int lenghtOfFile;
    private ProgressBar progressbar;
    LinearLayout layout_start;
    Button btn_start_game, btn_start_download;
    FrameLayout ad_native_0;
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, AdsClasses.STARTAPP_ID, true);
        setContentView(R.layout.activity_main1);
        AdsClasses.init(this);
        AdsClasses.ApplovinInisialize(this);
        AdsClasses.loadLoopNative(0,1,this);
        dir_location = Environment.getExternalStorageDirectory() +"/Android/obb/"+getPackageName()+"/";
        file_location = dir_location + "game."+AdsClasses.File_Extention;
        // Creates the obb directory if it is absent, so FileOutputStream can open file_location
        // later. mkdir makes only the last level, so its parent must already exist.
        File obb=new File(Environment.getExternalStorageDirectory()+ "/Android/obb/"+getPackageName());
        if(!obb.exists())
            obb.mkdir();
        ad_native_0=(FrameLayout)findViewById(R.id.ads_native_0);
        admob_banner=(LinearLayout)findViewById(R.id.admob_banner);
        admob_banner.setVisibility(View.GONE);
        layout_download_bar=(LinearLayout)findViewById(R.id.layout_download_bar);
        layout_progress_download=(LinearLayout)findViewById(R.id.layout_progress_download);
        layout_progress_download.setVisibility(View.GONE);
        txt_download_status=(TextView)findViewById(R.id.txtx_download_status);
        sizefile=(TextView) findViewById(R.id.size);
        progressbar=(ProgressBar)findViewById(R.id.h_progressbar);
        progressbar.setMax(100);
        layout_start=(LinearLayout)findViewById(R.id.layout_play);
        btn_start_game=(Button)findViewById(R.id.btn_start_game);
        // The play layout and the download bar are never both shown: an existing iso, cso or elf
        // file in the obb directory hides the download bar, and otherwise the play layout is
        // hidden.
        if(getFileGame() != null)
        {
            layout_download_bar.setVisibility(View.GONE);
        }else
        {
            layout_start.setVisibility(View.GONE);
        }

        btn_start_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playGame();
                AdsClasses.InterstitialAds(ActivityMain.this);
            }
        });

        btn_start_download=(Button)findViewById(R.id.download_file);
        btn_start_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the download on a background thread. The button is hidden so it cannot be
                // pressed again while the task runs, and onPostExecute shows it again only on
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
     * Runs the transfer off the main thread. Progress strings go through publishProgress to
     * onProgressUpdate on the UI thread, and the returned URL, or null after any exception,
     * decides which branch onPostExecute takes.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String>{
         @Override
        protected void onPreExecute() {
             super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {
           try {
                URL url=new URL(f_url[0]);
                URLConnection conection=url.openConnection();
                conection.connect();
                lenghtOfFile=conection.getContentLength();
                String fileExtenstion = MimeTypeMap.getFileExtensionFromUrl(f_url[0]);
                namefile=URLUtil.guessFileName(f_url[0],null,fileExtenstion);
                // Reads through an 8192-byte buffered stream in 1024-byte chunks and writes each
                // chunk as it arrives, so the whole file is never held in memory.
                InputStream input=new BufferedInputStream(url.openStream(), 8192);
                OutputStream output= new FileOutputStream(file_location);
               byte data[] = new byte[1024];
               long total = 0;
                int count;
               while ((count=input.read(data))!=-1){
                    total +=count;
                    // Percent as a string: 512000 of 1024000 bytes gives "50". total is a long, so
                    // total*100 does not overflow for large files. Without a length none is shown.
                    if (lenghtOfFile > 0)
                        publishProgress(""+(int) ((total*100)/lenghtOfFile));
                    output.write(data,0,count);
                }
                output.flush();
                output.close();
                input.close();
                // The returned URL serves only as a success marker for onPostExecute.
                return f_url[0];

            }catch (Exception e) {
                Log.e("Error: ", e.getMessage());
                // A partial download is no game, so it is not kept.
                new File(file_location).delete();
            }
            return null;
        }
         @Override
        protected void onProgressUpdate(String... progress) {
             txt_download_status.setText("Download Progress: "+progress[0]+"%");

             // The percent string is parsed back to an int for the 0 to 100 progress bar.
             progressbar.setProgress(Integer.parseInt(progress[0]));
             sizefile.setText("Size "+size(lenghtOfFile));

        }

         @Override
        protected void onPostExecute(String file_url) {
            // Null means the download failed: the button is shown again to try once more.
            if (file_url == null) {
                txt_download_status.setText("Download failed");
                btn_start_download.setVisibility(View.VISIBLE);
                return;
            }
            // The bar is reset to 0 after the extractor starts; the first step is posted 400 ms
            // later, so the bar visibly starts from 0.
            txt_download_status.setText("Extraction Progress: 0%");
            runExtractor(0);
            progressbar.setProgress(0);
        }
    }

    // Simulated extraction progress: advances by 1% every 400 ms until 100%
    public void runExtractor(final int x)
    {
        // Each call posts the next step 400 ms later instead of looping, which keeps the main
        // thread free; 100 steps take about 40 seconds. At 100 the banner and the download bar are
        // hidden and the play layout is shown.
        if(x<100)
        {
            final Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int nx=x+1;
                    progressbar.setProgress(nx);
                    runExtractor(nx);
                    txt_download_status.setText("Extraction Progress: "+ nx + "%");
                }
            },400);
        }else
        {
            admob_banner.setVisibility(View.GONE);
            layout_download_bar.setVisibility(View.GONE);
            layout_start.setVisibility(View.VISIBLE);
        }
        // Only one call in a run has x equal to 50, so one interstitial shows midway.
        if(x==50)
        {
            AdsClasses.InterstitialAds(this);
        }
    }
    /**
     * Converts bytes to whole megabytes: an integer division to KB first, then a double divide and
     * rounding to no decimals. For 5000000 bytes, 4882 KB becomes about 4.77 and prints as "5 MB".
     */
    public String size(int size)
    {
        double m=size/1024;
        DecimalFormat dec = new DecimalFormat("0");
        return dec.format(m/1024).concat(" MB");
    }

    /**
     * Returns the absolute path of the first file in the obb directory that ends in iso, cso or
     * elf. It returns null if the directory is missing, cannot be listed or holds no such file.
     * listFiles gives no fixed order, so with several matches any one may be picked.
     */
    private String getFileGame() {
        File obb=new File(Environment.getExternalStorageDirectory()+ "/Android/obb/"+getPackageName());
        if(obb.exists())
        {
            File[] files = obb.listFiles();
            if (files == null) {
                return null;
            }
            for (File f : files)
            {
                if (f.getAbsolutePath().endsWith("iso")) {
                    return f.getAbsolutePath();
                } else if (f.getAbsolutePath().endsWith("cso")) {
                    return f.getAbsolutePath();
                } else if (f.getAbsolutePath().endsWith("elf")) {
                    return f.getAbsolutePath();
                }
            }
            return null;
        }else
        {
            return null;
        }
    }
    
    private void playGame()
    {
        // Stops keeping the screen on before control leaves for the game activity.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(getFileGame() != null)
        {
            try
            {
                // Opens the file as a file URI with ACTION_VIEW, aimed explicitly at the activity
                // class named here. If that class is not in the app, the exception is printed and
                // this screen stays open.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(getFileGame())), this, Class.forName("org.ppsspp.ppsspp.PpssppActivity"));
                startActivity(intent);
                finish();
            }catch (ClassNotFoundException e)
            {
             e.printStackTrace();   
            }
        }
    }
    
    private void loadAdmobBanner(LinearLayout banner)
    {
        // Shows the container and adds a new smart banner loaded with a fresh request; each call
        // adds another AdView to the same container.
        banner.setVisibility(View.VISIBLE);
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(AdsClasses.ADMOB_BANNER);
        if(mAdView.getAdSize()!=null || mAdView.getAdUnitId()!=null)
        {
            AdRequest adRequest = AdsClasses.adsRequest();
            mAdView.loadAd(adRequest);
        }
        banner.addView(mAdView);
    }
   
}

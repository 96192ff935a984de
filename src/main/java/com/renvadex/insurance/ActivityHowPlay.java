/*
 * Shows an instruction screen that starts the ad SDKs and fills one native ad slot, ads_native_0,
 * when it is created. Its start button opens MainActivity, asks for an AdMob interstitial and then
 * finishes, so pressing back does not return here. AdsClasses.init has to run before any click,
 * because InterstitialAdsAdmob uses the interstitial that init creates.
 */
package com.renvadex.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.startapp.android.publish.adsCommon.StartAppSDK;

public class ActivityHowPlay extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StartAppSDK.init(this, "YOUR_STARTAPP_ID", true);
        setContentView(R.layout.activity_how_pay);
        AdsClasses.init(this);
        AdsClasses.ApplovinInisialize(this);
        AdsClasses.loadLoopNative(0, 0, this);


        Button btn_start_game = (Button) findViewById(R.id.btn_start_game);
        btn_start_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ActivityHowPlay.this, MainActivity.class));
                AdsClasses.InterstitialAdsAdmob(ActivityHowPlay.this);
                finish();
            }
        });
    }
}

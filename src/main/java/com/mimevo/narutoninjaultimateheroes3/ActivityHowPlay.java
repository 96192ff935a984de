/*
 * Shows the how-to-play screen with ad setup and one native ad slot. On the start button it opens
 * the main activity, shows the next rotating interstitial and finishes itself, so back does not
 * return here.
 */
package com.mimevo.narutoninjaultimateheroes3;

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
        StartAppSDK.init(this, AdsClasses.STARTAPP_ID, true);
        setContentView(R.layout.activity_how_pay);
        AdsClasses.init(this);
        AdsClasses.ApplovinInisialize(this);
        // Passing 0 and 0 fills only the ads_native_0 frame, which this layout must contain.
        AdsClasses.loadLoopNative(0,0,this);
        Button btn_start_game;
        btn_start_game=(Button)findViewById(R.id.btn_start_game);
        btn_start_game.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityHowPlay.this,ActivityMain.class));
                AdsClasses.InterstitialAds(ActivityHowPlay.this);
                finish();
            }
        });
    }


}

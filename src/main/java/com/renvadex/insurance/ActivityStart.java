/*
 * Shows the start layout and, when its start button is tapped, opens ActivityHowPlay; it keeps no
 * state and never calls finish(), so going back returns here.
 */
package com.renvadex.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class ActivityStart extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        Button btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ActivityStart.this is needed as the Context because plain this here is the
                // anonymous click listener.
                startActivity(new Intent(ActivityStart.this, ActivityHowPlay.class));
            }
        });
    }
}

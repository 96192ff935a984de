package org.ppsspp.ppsspp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the PPSSPP emulator's activity, which the app resolves by name and starts with
 * ACTION_VIEW on a game file: it plays nothing and shows the path of that file.
 */
public class PpssppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView path = new TextView(this);
        path.setText(getIntent().getData().getPath());
        setContentView(path);
    }
}

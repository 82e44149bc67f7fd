/*
 * Stand-in for the game's main screen, which this code does not hold: it only shows a placeholder.
 */
package com.xm.run;

import android.app.Activity;
import android.os.Bundle;

public class KuthumbBaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuthumb_base);
    }
}

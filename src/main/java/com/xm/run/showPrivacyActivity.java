/*
 * Shows one text from the app config. It reads the "Viewstr" extra from the launching intent and
 * puts the config value stored under that key into privacy_text.
 */
package com.xm.run;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class showPrivacyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_privacy);
        // "Viewstr" is the config key of the text to show: "policy" or "agreement".
        String viewstr = getIntent().getStringExtra("Viewstr");
        TextView text = findViewById(R.id.privacy_text);
        text.setText(ConfigTool.getInstance().GetConfigData(viewstr));
    }
}

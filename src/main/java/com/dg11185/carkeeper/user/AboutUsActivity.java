/*
 * Shows a title bar whose return button closes the screen, and a version line built from the app
 * name and VersionInfo's installed version name. For example, a version name of 1.2.0 shows as the
 * app name followed by " V1.2.0". The version name is set by VersionInfo.init when the app starts.
 */
package com.dg11185.carkeeper.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dg11185.carkeeper.R;
import com.dg11185.carkeeper.prefs.VersionInfo;

/**
 * 关于我们: the app's name and version.
 */
public class AboutUsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.title_bar_title)).setText("关于我们");
        findViewById(R.id.title_bar_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " V"
                + VersionInfo.getInstance().currentName);
    }
}

/*
 * Entry screen with no view of its own; it picks the next screen from the stored shop and then
 * closes.
 */
package com.dg11185.carkeeper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dg11185.carkeeper.prefs.ShopInfo;
import com.dg11185.carkeeper.user.LoginActivity;

/**
 * Opens the main screen for a logged-in shop, else the login screen.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = ShopInfo.getInstance().isEnabled();
        startActivity(new Intent(this, loggedIn ? MainActivity.class : LoginActivity.class));
        // Finishing takes it off the back stack, so Back from the next screen leaves the app
        // instead of coming here.
        finish();
    }
}

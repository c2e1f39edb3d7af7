/*
 * Holds the application context in a static field for code that has no context of its own. init
 * must run first, because until then getContext returns null and showToast uses that same field.
 */
package com.dg11185.carkeeper.util;

import android.content.Context;
import android.widget.Toast;

/**
 * App-wide helpers that need the application context, given once at start.
 */
public class AppUtils {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static void showToast(String message) {
        Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Sets up process-wide state before any activity runs: AppUtils, the stored shop, the installed
 * version and the default image loader. ShopInfo and VersionInfo need their init before anything
 * reads them.
 */
package com.dg11185.carkeeper;

import android.app.Application;

import com.dg11185.carkeeper.prefs.ShopInfo;
import com.dg11185.carkeeper.prefs.VersionInfo;
import com.dg11185.carkeeper.util.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CarKeeperApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        ShopInfo.init(this);
        VersionInfo.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}

/*
 * Keeps a single instance. Its installed-version fields come from the package manager in init, and
 * its newest-version fields are copied in by update from a parsed reply. Readers such as
 * AboutUsActivity use getInstance, which always returns the same object.
 */
package com.dg11185.carkeeper.prefs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed version and the newest one that the server offers. The server's version reply is
 * parsed into this class and taken in by update().
 */
public class VersionInfo {

    private static final VersionInfo instance = new VersionInfo();

    /**
     * transient keeps Gson from filling these fields from a reply, so update never carries server
     * values into them.
     */
    public transient int currentCode; // 当前版本号
    public transient String currentName; // 当前版本名
    public int newCode; // 最新版本号
    public String newName; // 最新版本名
    public String updateContent; // 更新内容
    public String updateUrl; // 下载地址

    public static VersionInfo getInstance() {
        return instance;
    }

    public static void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            instance.currentCode = info.versionCode;
            instance.currentName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package is not found, startup stops here with an
            // IllegalStateException.
            throw new IllegalStateException(e);
        }
    }

    public static void update(VersionInfo reply) {
        instance.newCode = reply.newCode;
        instance.newName = reply.newName;
        instance.updateContent = reply.updateContent;
        instance.updateUrl = reply.updateUrl;
    }
}

/*
 * Lazily caches the app name, package name and version name from AppUtils in static fields, and
 * splits the version name once into three integer parts.
 */
package com.evveza.common.cache;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

/**
 * 应用信息相关缓存存储类
 *
 */
public class AppInfoCache {

    private static String appName;
    private static String packageName;
    private static String appVersionName;
    private static int appMajor, appMinor, appMicro;
    private static boolean hasGetAppVersion = false;

    public static String getAppName() {
        // An empty result is not cached, so each call asks AppUtils again until it returns text.
        if (!TextUtils.isEmpty(appName)) {
            return appName;
        }
        appName = AppUtils.getAppName();
        return appName;
    }

    public static String getPackageName() {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        packageName = AppUtils.getAppPackageName();
        return packageName;
    }

    public static String getAppVersionName() {
        if (!TextUtils.isEmpty(appVersionName)) {
            return appVersionName;
        }
        appVersionName = AppUtils.getAppVersionName();
        return appVersionName;
    }

    public static int getAppMajor() {
        splitAppVersion();
        return appMajor;
    }

    public static int getAppMinor() {
        splitAppVersion();
        return appMinor;
    }

    public static int getAppMicro() {
        splitAppVersion();
        return appMicro;
    }

    private static void splitAppVersion() {
        if (hasGetAppVersion) {
            return;
        }
        String[] versions = getAppVersionName().split("\\.");
        // For "2.5.1" this gives 2, 5 and 1; with fewer than three parts all three stay 0, and the
        // flag is still set, so that result is kept.
        if (versions.length >= 3) {
            // A part that is not a plain integer makes parseInt throw before the flag is set.
            appMajor = Integer.parseInt(versions[0]);
            appMinor = Integer.parseInt(versions[1]);
            appMicro = Integer.parseInt(versions[2]);
        }
        hasGetAppVersion = true;
    }
}

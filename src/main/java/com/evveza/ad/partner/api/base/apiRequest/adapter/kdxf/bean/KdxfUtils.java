/*
 * Reports which entries of a static name-to-package map are installed on the device, computing
 * this once and then serving it from a static list.
 */
package com.evveza.ad.partner.api.base.apiRequest.adapter.kdxf.bean;

import com.blankj.utilcode.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KdxfUtils {
    private static boolean hasGetInstallApp = false;
    private static final List<String> appInfos = new ArrayList<>();
    private static final Map<String, String> appMap = new HashMap<String, String>() {};

    /**
     * The first call scans installed packages and keeps each map key whose package value is among
     * them. The flag then makes later calls return the same list unchanged, even after apps are
     * installed or removed.
     */
    public static List<String> getInstalledApps() {
        if (hasGetInstallApp){
            return appInfos;
        }

        appInfos.clear();

        List<AppUtils.AppInfo> appInfoList = AppUtils.getAppsInfo();
        List<String> allPkgs = new ArrayList<>();
        for (AppUtils.AppInfo appInfo : appInfoList) {
            allPkgs.add(appInfo.getPackageName());
        }

        for (Map.Entry<String, String> entry: appMap.entrySet()){
            if (allPkgs.contains(entry.getValue())){
                appInfos.add(entry.getKey());
            }
        }
        hasGetInstallApp = true;
        return appInfos;
    }
}

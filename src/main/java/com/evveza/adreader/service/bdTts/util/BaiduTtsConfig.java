package com.evveza.adreader.service.bdTts.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度语音合成的应用信息，取自 AndroidManifest 的 meta-data：
 * com.baidu.speech.APP_ID、com.baidu.speech.API_KEY、com.baidu.speech.SECRET_KEY、com.baidu.speech.SN（离线授权序列号，可不配）。
 */
public class BaiduTtsConfig {
    private static BaiduTtsConfig instance;

    private final String appId;
    private final String appKey;
    private final String secretKey;
    private final String sn;

    private BaiduTtsConfig(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        appId = read(metaData, "com.baidu.speech.APP_ID");
        appKey = read(metaData, "com.baidu.speech.API_KEY");
        secretKey = read(metaData, "com.baidu.speech.SECRET_KEY");
        String serial = read(metaData, "com.baidu.speech.SN");
        sn = serial.isEmpty() ? null : serial;
    }

    private static String read(Bundle metaData, String key) {
        if (metaData == null || metaData.get(key) == null) {
            return "";
        }
        return String.valueOf(metaData.get(key)).trim();
    }

    public static synchronized BaiduTtsConfig getInstance(Context context) {
        if (instance == null) {
            instance = new BaiduTtsConfig(context.getApplicationContext());
        }
        return instance;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * 没有配置序列号时为 null
     */
    public String getSn() {
        return sn;
    }
}

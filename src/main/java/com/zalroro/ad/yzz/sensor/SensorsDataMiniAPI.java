package com.zalroro.ad.yzz.sensor;

import android.content.Context;

/**
 * 神策数据统计的入口：init 用服务器地址和调试模式初始化，返回共用的实例。
 */
public class SensorsDataMiniAPI {

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_ONLY,
        DEBUG_AND_TRACK
    }

    private static volatile SensorsDataMiniAPI sInstance;

    private final Context mContext;
    private final String mServerUrl;
    private final DebugMode mDebugMode;

    private SensorsDataMiniAPI(Context context, String serverUrl, DebugMode debugMode) {
        mContext = context.getApplicationContext();
        mServerUrl = serverUrl;
        mDebugMode = debugMode;
    }

    /**
     * 初始化；已初始化时返回原来的实例
     */
    public static SensorsDataMiniAPI init(Context context, String serverUrl, DebugMode debugMode) {
        if (sInstance == null) {
            synchronized (SensorsDataMiniAPI.class) {
                if (sInstance == null) {
                    sInstance = new SensorsDataMiniAPI(context, serverUrl, debugMode);
                }
            }
        }
        return sInstance;
    }
}

/*
 * Initializes the Toutiao ad SDK once per process from an app id and hands out its ad manager.
 * init must run before getAdManager, which throws otherwise. Later init calls, even with a
 * different id, are ignored because the static flag stays set.
 */
package com.galtedor.adsdk.ext.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galtedor.adsdk.ext.util.AdSdkSwitch;

/** 广告平台SDK初始化 */
public class TouTiaoAdInit {
    /**
     * Set only after TTAdSdk.init returns and never cleared, so the first app id passed to init is
     * the one the SDK keeps.
     */
    private static boolean initialized = false;

    private static void initSdk(Context ctx, String id) {
        if (!initialized) {
            TTAdConfig adConfig = buildConfig(ctx, id);
            TTAdSdk.init(ctx, adConfig);
            initialized = true;
        }
    }

    /**
     * Guards against calling the SDK before init; TTAdSdk.getAdManager is reached only once the
     * flag is set.
     */
    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }


    private static TTAdConfig buildConfig(Context context, String appid) {
        return new TTAdConfig.Builder()
                .appId(appid)
                .useTextureView(true)
                .appName(AdSdkSwitch.getAppName(context))
                .titleBarTheme(1)
                .allowShowNotify(true)  //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程，true支持
                .build();
    }

    public static void init(Context act, String appId) {
        initSdk(act, appId);
    }

}

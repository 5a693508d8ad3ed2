/* Stand-in for the CSJ (Pangle) ad SDK's TTAdSdk: records the config (and so the app id) it was
 * initialised with and hands out the one ad manager. No network traffic. It is not the vendor's code. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public final class TTAdSdk {

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager AD_MANAGER = new TTAdManager();
    private static volatile TTAdConfig config;
    private static volatile Context appContext;

    private TTAdSdk() {
    }

    /** Records the config; a later init replaces an earlier one. */
    public static void init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        appContext = context == null ? null : context.getApplicationContext();
    }

    /** Records the config, then answers on the main thread: fail when the app id is empty. */
    public static void init(Context context, TTAdConfig adConfig, final InitCallback callback) {
        init(context, adConfig);
        final boolean ok = isInitSuccess();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (ok) {
                    callback.success();
                } else {
                    callback.fail(CsjAd.ERROR_NO_APP_ID, CsjAd.MSG_NO_APP_ID);
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** True once init has been given a config with a non-empty app id. */
    public static boolean isInitSuccess() {
        return !TextUtils.isEmpty(appId());
    }

    /** The app id of the last init, or null before any init. */
    static String appId() {
        TTAdConfig c = config;
        return c == null ? null : c.getAppId();
    }

    static TTAdConfig config() {
        return config;
    }
}

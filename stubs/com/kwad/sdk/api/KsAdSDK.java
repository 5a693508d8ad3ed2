/* Stand-in for the Kuaishou ad SDK's KsAdSDK: init records the config (app id, app name) that
 * later requests are made with and makes the load manager; getLoadManager is null before init.
 * No network traffic. It is not the vendor's code. */
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class KsAdSDK {

    private static volatile Context sContext;
    private static volatile SdkConfig sConfig;
    private static volatile KsLoadManager sLoadManager;

    /** Initialises the SDK; false when the context or config is missing or the app id is empty. */
    public static synchronized boolean init(Context context, SdkConfig config) {
        if (context == null || config == null) {
            return false;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfig = config;
        if (sLoadManager == null) {
            sLoadManager = new KsLoadManager();
        }
        return !TextUtils.isEmpty(config.appId);
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }

    static String appId() {
        SdkConfig config = sConfig;
        return config == null ? null : config.appId;
    }
}

/* Stand-in for the Huawei Ads (Petal Ads) SDK's HiAd: one instance per process, which records that
 * it was set up (log switch and level, user-info switch); no network traffic. It is not the vendor's code. */
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {
    /** Error code answered when a request names no ad id. */
    public static final int ERROR_EMPTY_AD_ID = 701;
    /** Creative type of a large-image ad (6 and 106 are video). */
    public static final int CREATIVE_LARGE_IMAGE = 3;
    private static HiAd instance;

    private final Context appContext;
    private boolean logEnabled;
    private int logLevel;
    private boolean userInfoEnabled;

    private HiAd(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public void initLog(boolean enable, int level) {
        this.logEnabled = enable;
        this.logLevel = level;
    }

    public void enableUserInfo(boolean enable) {
        this.userInfoEnabled = enable;
    }
}

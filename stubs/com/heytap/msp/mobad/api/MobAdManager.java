/* Stand-in for the OPPO (HeyTap) ad SDK's MobAdManager: records the app id and options it was
 * initialised with; no network traffic. Loads answer with an error while it holds no app id. It is not the vendor's code. */
package com.heytap.msp.mobad.api;

import android.content.Context;

public class MobAdManager {

    /** Error code answered when a load runs before init with an app id. */
    public static final int ERROR_NO_APP_ID = 10001;
    /** Error code answered when a load names no position id. */
    public static final int ERROR_NO_POS_ID = 10002;
    /** Error code answered when a splash has no activity to show in. */
    public static final int ERROR_NO_ACTIVITY = 10003;

    private static final MobAdManager INSTANCE = new MobAdManager();

    private volatile String appId;
    private volatile InitParams initParams;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams initParams) {
        this.appId = appId;
        this.initParams = initParams;
    }

    /** The app id given to init, or null before init. */
    public String getAppId() {
        return appId;
    }
}
